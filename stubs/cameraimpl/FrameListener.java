package cameraimpl;

/**
 * Stand-in for ImageReader.OnImageAvailableListener as CameraX wraps it.
 */
public interface FrameListener {
    void analyzeImage(FrameReader reader);
}
