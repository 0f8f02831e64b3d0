package scanner;

import cameracore.FrameProxy;

import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import refs.ValueRef;

/**
 * Stand-in for the mobile scanner plugin's success callback: closes the frame and hands a
 * non-empty barcode list to the controller.
 */
public final class SuccessHandler {
    public final ScannerController controller;
    public final FrameProxy frame;
    public final InputImage inputImage;
    public final AtomicBoolean closed;
    public final ValueRef bitmapRef;

    public SuccessHandler(ScannerController controller, FrameProxy frame, InputImage inputImage, AtomicBoolean closed, ValueRef bitmapRef) {
        this.controller = controller;
        this.frame = frame;
        this.inputImage = inputImage;
        this.closed = closed;
        this.bitmapRef = bitmapRef;
    }

    public final void invoke(Object barcodes) {
        ScannerController.closeFrame(this.closed, this.bitmapRef, this.frame);
        if (!((List) barcodes).isEmpty()) {
            this.controller.onResult.invoke(barcodes);
        }
    }
}
