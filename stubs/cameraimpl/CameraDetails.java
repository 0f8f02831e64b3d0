package cameraimpl;

/**
 * Stand-in for CameraX's CameraInfoInternal.
 */
public final class CameraDetails {
}
