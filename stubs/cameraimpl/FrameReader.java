package cameraimpl;

import cameracore.ImageFrame;

/**
 * Stand-in for CameraX's ImageReaderProxy; acquireLatestImage gives null when no frame waits.
 */
public interface FrameReader {
    ImageFrame acquireLatestImage();
}
