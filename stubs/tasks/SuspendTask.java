package tasks;

import kotlin.coroutines.Continuation;

/**
 * Stand-in for a Kotlin suspend function with one argument.
 */
public interface SuspendTask {
    Object execute(Object argument, Continuation continuation);
}
