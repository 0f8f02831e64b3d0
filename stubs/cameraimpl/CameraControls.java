package cameraimpl;

/**
 * Stand-in for CameraX's CameraControl.
 */
public interface CameraControls {
}
