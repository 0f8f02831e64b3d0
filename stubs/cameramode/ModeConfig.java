package cameramode;

/**
 * Stand-in for the camera pipe's operating-mode config.
 */
public final class ModeConfig {
    public final int mode;

    public ModeConfig(int mode) {
        this.mode = mode;
    }
}
