package camera;

/**
 * Stand-in for CameraX's SurfaceConfig.ConfigSize.
 */
public enum SurfaceSize {
    PREVIEW,
    RECORD,
    MAXIMUM
}
