package cameracore;

import cameraimpl.FrameReader;

/**
 * Stand-in for CameraX's image reader dispatcher, which the camera hands in: counts the frames
 * it is given.
 */
public abstract class FrameDispatcher {
    public final Object lock = new Object();
    public int pendingCount;

    public abstract void onFrameAvailable(FrameReader reader);
}
