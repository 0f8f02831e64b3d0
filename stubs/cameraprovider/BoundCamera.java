package cameraprovider;

import cameraimpl.CameraControls;

/**
 * Stand-in for CameraX's Camera, as bound to a lifecycle.
 */
public final class BoundCamera {
    public final CameraControls controls;

    public BoundCamera(CameraControls controls) {
        this.controls = controls;
    }

    public final CameraControls controls() {
        return this.controls;
    }
}
