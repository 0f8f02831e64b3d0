package coroutines;

/**
 * Stand-in for Kotlin's Deferred.
 */
public interface DeferredValue {
    Object completedResult();
}
