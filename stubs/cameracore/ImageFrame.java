package cameracore;

import android.media.Image;

/**
 * Stand-in for CameraX's ImageProxy, handed in by the camera.
 */
public interface ImageFrame {
    ImageMetadata imageInfo();

    Image image();

    void close();
}
