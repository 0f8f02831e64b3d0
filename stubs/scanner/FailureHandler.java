package scanner;

import cameracore.FrameProxy;

import java.util.concurrent.atomic.AtomicBoolean;

import refs.ValueRef;

import tasks.FailureListener;

/**
 * Stand-in for the mobile scanner plugin's failure callback: closes the frame, then reports the
 * message.
 */
public final class FailureHandler implements FailureListener {
    public final ScannerController controller;
    public final AtomicBoolean closed;
    public final ValueRef bitmapRef;
    public final FrameProxy frame;

    public FailureHandler(ScannerController controller, AtomicBoolean closed, ValueRef bitmapRef, FrameProxy frame) {
        this.controller = controller;
        this.closed = closed;
        this.bitmapRef = bitmapRef;
        this.frame = frame;
    }

    @Override
    public final void onFailure(Exception exception) {
        ScannerController.closeFrame(this.closed, this.bitmapRef, this.frame);
        String message = exception.getLocalizedMessage();
        this.controller.onError.invoke(message != null ? message : exception.toString());
    }
}
