package dispatch;

import java.util.concurrent.Executor;

/**
 * Stand-in for Kotlin's ExecutorCoroutineDispatcher.
 */
public final class ExecutorDispatcher {
    /**
     * Keeps the executor only, with no dispatch or close, unlike Kotlin's dispatcher, which runs
     * coroutine blocks on it.
     */
    public final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
    }
}
