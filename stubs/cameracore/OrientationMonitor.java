package cameracore;

import android.view.OrientationEventListener;

import java.util.ArrayList;

/**
 * Stand-in for CameraX's rotation provider: a device orientation listener and its callbacks.
 */
public final class OrientationMonitor {
    public final Object lock = new Object();
    public final OrientationEventListener listener;
    public final ArrayList callbacks = new ArrayList();
    public int lastRotation = -1;

    public OrientationMonitor(OrientationEventListener listener) {
        this.listener = listener;
    }
}
