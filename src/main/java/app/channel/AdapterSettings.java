package app.channel;

import opener.CameraOpener;

import spec.CameraContext;

/**
 * The camera context and opener a CameraFactoryAdapter was opened with.
 */
public final class AdapterSettings {
    public final CameraContext cameraContext;
    public final CameraOpener cameraOpener;

    public AdapterSettings(CameraContext cameraContext, CameraOpener cameraOpener) {
        this.cameraContext = cameraContext;
        this.cameraOpener = cameraOpener;
    }
}
