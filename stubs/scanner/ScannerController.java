package scanner;

import android.graphics.Bitmap;
import android.media.Image;

import cameracore.FrameProxy;

import cameraprovider.BoundCamera;

import com.google.mlkit.vision.barcode.BarcodeScanner;

import java.util.concurrent.atomic.AtomicBoolean;

import refs.ValueRef;

import scanconfig.DetectionSpeed;

/**
 * Stand-in for the mobile scanner plugin's MobileScanner: the state that frame processing reads
 * and the callbacks it reports to.
 */
public final class ScannerController {
    public DetectionSpeed detectionSpeed;
    public ErrorCallback onError;
    public ResultHandler onResult;
    public boolean throttled;
    public long timeoutMs;
    public boolean invertImage;
    public ImageConverter imageConverter;
    public BarcodeScanner barcodeScanner;
    public BoundCamera camera;
    public Object activeOverride;

    /** Makes an InputImage from a camera image and its rotation. */
    public interface ImageConverter {
        Object convert(Image image, int rotation);
    }

    /** Only the first call closes the frame and recycles the bitmap held in the ref. */
    public static void closeFrame(AtomicBoolean closed, ValueRef bitmapRef, FrameProxy frame) {
        if (closed.compareAndSet(false, true)) {
            frame.close();
            Bitmap bitmap = (Bitmap) bitmapRef.value;
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
