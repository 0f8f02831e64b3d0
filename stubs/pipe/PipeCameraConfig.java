package pipe;

import compat.CameraAccess;

import session.SessionId;

import shared.Container;

/**
 * Stand-in for the camera pipe's camera backend config.
 */
public final class PipeCameraConfig {
    public final CameraAccess cameraAccess;
    public final Container backends;
    public final SessionId sessionId;

    public PipeCameraConfig(CameraAccess cameraAccess, Container backends, SessionId sessionId) {
        this.cameraAccess = cameraAccess;
        this.backends = backends;
        this.sessionId = sessionId;
    }
}
