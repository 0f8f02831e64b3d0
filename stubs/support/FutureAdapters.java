package support;

import futures.FutureCompleter;
import futures.FutureResolver;

import listenable.ListenableResult;

/**
 * Stand-in for AndroidX's CallbackToFutureAdapter.getFuture: a new future whose completer goes to
 * the resolver.
 */
public final class FutureAdapters {
    public static ListenableResult create(FutureResolver resolver) {
        FutureCompleter completer = new FutureCompleter();
        resolver.shutdown(completer);
        return completer;
    }
}
