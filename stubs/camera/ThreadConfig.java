/*
 * Holds only an executor, with no scheduler handler as CameraX has.
 */
package camera;

import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's CameraThreadConfig.
 */
public final class ThreadConfig {
    public final Executor executor;

    public ThreadConfig(Executor executor) {
        this.executor = executor;
    }
}
