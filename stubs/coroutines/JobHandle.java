package coroutines;

import lambdas.UnaryCallback;

/**
 * Stand-in for Kotlin's Job: the callback gets null at a normal end, else the cause.
 */
public interface JobHandle {
    void onCompletion(UnaryCallback callback);

    Object completedValue();
}
