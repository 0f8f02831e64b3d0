package tasks;

import executors.MainThreadExecutor;

/**
 * Stand-in for Play services' TaskExecutors.
 */
public final class TaskThreads {
    public static final MainThreadExecutor MAIN = new MainThreadExecutor();
}
