package listenable;

import java.util.concurrent.Executor;

/**
 * Stand-in for Guava's ListenableFuture.
 */
public interface ListenableResult {
    void addListener(Runnable listener, Executor executor);
}
