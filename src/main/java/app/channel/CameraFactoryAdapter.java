package app.channel;

import android.content.Context;

import base.LazyValue;

import camera.ThreadConfig;

import opener.CameraOpener;

import shared.Container;

import spec.CameraContext;
import spec.CameraStream;

/**
 * What CameraFactory.openCamera gives: the lazy camera pipe, the settings and stream the camera
 * was opened with, and the app component, built on first use from all of them.
 */
public final class CameraFactoryAdapter {
    public final LazyValue lazyCameraPipe;
    public final AdapterSettings settings;
    public final CameraStream cameraStream;
    public final LazyValue appComponent;

    public CameraFactoryAdapter(LazyValue lazyCameraPipe, Context context, ThreadConfig threadConfig, Container container, CameraContext cameraContext, CameraOpener cameraOpener, CameraStream cameraStream) {
        this.lazyCameraPipe = lazyCameraPipe;
        this.settings = new AdapterSettings(cameraContext, cameraOpener);
        this.cameraStream = cameraStream;
        this.appComponent = new LazyValue(new HardwareTask(context, threadConfig, this, container, 0));
    }
}
