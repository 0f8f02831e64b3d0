package cameracore;

/**
 * Stand-in for CameraX's ImageInfo.
 */
public interface ImageMetadata {
    int rotationDegrees();
}
