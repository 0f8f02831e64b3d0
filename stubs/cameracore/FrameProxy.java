package cameracore;

/**
 * Stand-in for CameraX's ImageProxy wrapper: the frame's metadata and image, closed through its
 * delegate.
 */
public final class FrameProxy {
    public final ImageFrame delegate;
    public final ImageMetadata imageInfo;

    public FrameProxy(ImageFrame delegate) {
        this.delegate = delegate;
        this.imageInfo = delegate.imageInfo();
    }

    public final void close() {
        this.delegate.close();
    }
}
