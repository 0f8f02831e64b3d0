package support;

import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's direct executor: runs each task in place.
 */
public final class DirectExecutors {
    public static Executor get() {
        return Runnable::run;
    }
}
