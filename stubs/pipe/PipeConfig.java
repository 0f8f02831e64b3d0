package pipe;

import android.content.Context;

/**
 * Stand-in for the camera pipe's CameraPipe.Config.
 */
public final class PipeConfig {
    public final Context context;
    public final PipeThreadConfig threadConfig;
    public final PipeCameraConfig cameraConfig;

    public PipeConfig(Context context, PipeThreadConfig threadConfig, PipeCameraConfig cameraConfig) {
        this.context = context;
        this.threadConfig = threadConfig;
        this.cameraConfig = cameraConfig;
    }
}
