package futures;

/**
 * Stand-in for AndroidX's CallbackToFutureAdapter.Resolver: gets the completer of a new future
 * and returns a tag for it.
 */
public interface FutureResolver {
    Object shutdown(FutureCompleter completer);
}
