package cameraimpl;

/**
 * Stand-in for CameraX's CameraControl implementation; it keeps the zoom ratio it is given.
 */
public final class BaseCameraControls implements CameraControls {
    public float zoomRatio = 1f;

    public final void applyZoom(float zoomRatio) {
        this.zoomRatio = zoomRatio;
    }
}
