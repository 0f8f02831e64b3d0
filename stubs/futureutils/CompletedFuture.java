package futureutils;

import java.util.concurrent.Executor;

import listenable.ListenableResult;

/**
 * Stand-in for Guava's immediate future: already done, so each listener runs at once.
 */
public final class CompletedFuture implements ListenableResult {
    public static final CompletedFuture EMPTY = new CompletedFuture();

    @Override
    public final void addListener(Runnable listener, Executor executor) {
        executor.execute(listener);
    }
}
