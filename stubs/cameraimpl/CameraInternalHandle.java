package cameraimpl;

import listenable.ListenableResult;

/**
 * Stand-in for CameraX's CameraInternal, handed in by the camera: release ends when the camera
 * is let go.
 */
public interface CameraInternalHandle {
    ListenableResult release();
}
