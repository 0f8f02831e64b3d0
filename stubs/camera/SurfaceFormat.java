package camera;

/**
 * Stand-in for CameraX's SurfaceConfig.ConfigType.
 */
public enum SurfaceFormat {
    PRIV,
    JPEG,
    JPEG_R
}
