/*
 * Tests how ScannerController handles camera frames, with the test acting as the camera: each test
 * builds QR-code frames and feeds them to a ChannelHandler that wraps the shared controller.
 * Results, errors, the frame-close count, the last scanned InputImage and an optional hand-driven
 * task are fields that every test reads or sets. The overridden barcode scanner records each image
 * it gets. It returns the test's task when one is set, so a test can fail or cancel a scan by
 * hand. Results arrive only after the main looper is idled, so each test idles before it asserts.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Looper;

import app.bluetooth.ErrorReportRunnable;

import cameracore.FrameProxy;
import cameracore.ImageFrame;
import cameracore.ImageMetadata;

import cameraimpl.BaseCameraControls;

import cameraprovider.BoundCamera;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talvobex.instrument.poovathal_app.BluetoothTest.Answer;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import lambdas.UnaryCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import refs.ValueRef;

import scanconfig.DetectionSpeed;

import scanner.CameraException;
import scanner.NoCameraException;
import scanner.ResultHandler;
import scanner.ScannerAlreadyStartedException;
import scanner.ScannerController;
import scanner.ScannerPlugin;
import scanner.SuccessHandler;

import tasks.TaskHandle;
import tasks.TaskImpl;

/** The scanner jobs, with the test playing the camera that hands frames in. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    final ScannerController controller = new ScannerController();
    /**
     * The handler shares this controller, so a setting a test changes on the controller (speed,
     * inversion, scanner, converter) applies to the next processFrame call.
     */
    final ChannelHandler handler = new ChannelHandler(6, controller);
    final List<Object> results = new ArrayList<>();
    final List<String> errors = new ArrayList<>();
    /**
     * Incremented by the close of every frame that frame() builds; tests use it to check that each
     * frame is closed exactly once, whichever path it takes.
     */
    final AtomicInteger closes = new AtomicInteger();
    /**
     * The last image handed to the barcode scanner; tests read its rotation and bitmap from here.
     */
    InputImage scanned;
    /**
     * Null by default, so the scanner falls back to super.process; a test sets it to finish, fail
     * or cancel the scan itself.
     */
    TaskImpl task;

    @Before
    public void setUp() {
        // With no throttling, every frame is scanned; the throttling test switches the speed
        // itself.
        controller.detectionSpeed = DetectionSpeed.UNRESTRICTED;
        // Matches the 250 ms that the throttling test advances the looper by to open the next scan
        // window.
        controller.timeoutMs = 250;
        // Converts the media image directly; the failure test swaps in a converter that throws.
        controller.imageConverter = InputImage::fromMediaImage;
        controller.barcodeScanner = new BarcodeScanner() {
            @Override
            public TaskHandle process(InputImage image) {
                scanned = image;
                return task != null ? task : super.process(image);
            }
        };
        controller.onResult = results::add;
        controller.onError = errors::add;
    }

    /** A YUV_420_888 image of a QR code, black on white or inverted. */
    static Image qrCode(String text, boolean inverted) throws Exception {
        // The matrix is 120 by 120, the same size as the luma plane, so index i maps to x = i %
        // 120 and y = i / 120; for example, i = 121 is module (1, 1).
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
        byte[] luma = new byte[120 * 120];
        for (int i = 0; i < luma.length; i++) {
            // A set module gives 0 (black) when not inverted and 255 (white) when inverted; the !=
            // against the flag does the flip.
            luma[i] = (byte) (code.get(i % 120, i / 120) != inverted ? 0 : 255);
        }
        // YUV 4:2:0 halves both chroma dimensions, giving 60 by 60; the value 128 is neutral
        // chroma, so the image is pure grey levels. U and V share this one array.
        byte[] chroma = new byte[60 * 60];
        Arrays.fill(chroma, (byte) 128);
        // Row strides of 120 and 60 with a pixel stride of 1 mean the rows are tightly packed,
        // with no padding.
        Image.Plane[] planes = {plane(luma, 120), plane(chroma, 60), plane(chroma, 60)};
        return new Image() {
            public int getFormat() {
                return ImageFormat.YUV_420_888;
            }

            public int getWidth() {
                return 120;
            }

            public int getHeight() {
                return 120;
            }

            public long getTimestamp() {
                return 0;
            }

            public int getTransform() {
                return 0;
            }

            public int getScalingMode() {
                return 0;
            }

            public Image.Plane[] getPlanes() {
                return planes;
            }

            // Does nothing; closing is counted on the frame wrapper instead, in frame().
            public void close() {
            }
        };
    }

    static Image.Plane plane(byte[] bytes, int rowStride) {
        return new Image.Plane() {
            public int getRowStride() {
                return rowStride;
            }

            public int getPixelStride() {
                return 1;
            }

            public ByteBuffer getBuffer() {
                // Each call wraps the same bytes in a fresh buffer at position 0, so every reader
                // starts from the first byte.
                return ByteBuffer.wrap(bytes);
            }
        };
    }

    FrameProxy frame(Image image) {
        return new FrameProxy(new ImageFrame() {
            public ImageMetadata imageInfo() {
                // A fixed rotation of 90, which the first test expects to find on the scanned
                // image.
                return () -> 90;
            }

            public Image image() {
                return image;
            }

            public void close() {
                closes.incrementAndGet();
            }
        });
    }

    static void idle() {
        // Runs the tasks posted to the main looper, which is where results are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void processFrameDecodesQrCodeAndClosesFrameOnce() throws Exception {
        handler.processFrame(frame(qrCode("PLU 4011", false)));
        // Nothing is delivered before the looper runs.
        assertTrue(results.isEmpty());
        idle();
        // One frame gives one result: a list holding the decoded text.
        assertEquals(List.of(List.of("PLU 4011")), results);
        assertEquals(1, closes.get());
        assertEquals(90, scanned.rotationDegrees);
    }

    @Test
    public void normalSpeedScansOneFramePerWindow() throws Exception {
        controller.detectionSpeed = DetectionSpeed.NORMAL;
        // Under NORMAL speed, the second frame falls in the same window as the first, so only "a"
        // is scanned. Both frames are still closed, which makes the count 2.
        handler.processFrame(frame(qrCode("a", false)));
        handler.processFrame(frame(qrCode("b", false)));
        idle();
        assertEquals(List.of(List.of("a")), results);
        assertEquals(2, closes.get());

        // Advancing 250 ms, the controller's timeout, opens a new window, so "c" is scanned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        handler.processFrame(frame(qrCode("c", false)));
        idle();
        assertEquals(List.of(List.of("a"), List.of("c")), results);

        controller.detectionSpeed = DetectionSpeed.NO_DUPLICATES;
        handler.processFrame(frame(qrCode("d", false)));
        handler.processFrame(frame(qrCode("e", false)));
        idle();
        // NO_DUPLICATES scans both "d" and "e", so a and c plus d and e give 4 results.
        assertEquals(4, results.size());
    }

    @Test
    public void invertedImageFindsWhiteOnBlackCode() throws Exception {
        handler.processFrame(frame(qrCode("inverted", true)));
        idle();
        // Without inversion, the white-on-black code is not found.
        assertTrue(results.isEmpty());

        controller.invertImage = true;
        handler.processFrame(frame(qrCode("inverted", true)));
        idle();
        assertEquals(List.of(List.of("inverted")), results);
        // The inverted bitmap is expected to be recycled once scanning ends.
        assertTrue(scanned.bitmap.isRecycled());
        assertEquals(2, closes.get());
    }

    @Test
    public void everyFailingPathClosesTheFrame() throws Exception {
        // A frame with no image, then a frame with no scanner: both must be closed and neither may
        // report an error.
        handler.processFrame(frame(null));
        controller.barcodeScanner = null;
        handler.processFrame(frame(qrCode("x", false)));
        assertEquals(2, closes.get());
        assertTrue(errors.isEmpty());

        // A converter that throws has its message reported as the error, and the frame is still
        // closed.
        controller.imageConverter = (image, rotation) -> {
            throw new IllegalArgumentException("Unsupported image format");
        };
        handler.processFrame(frame(qrCode("x", false)));
        assertEquals(List.of("Unsupported image format"), errors);
        assertEquals(3, closes.get());
    }

    @Test
    public void failedCancelledOrClosedScannerTasksCloseTheFrame() throws Exception {
        task = new TaskImpl();
        handler.processFrame(frame(qrCode("x", false)));
        // A failed task reports its message and closes the frame.
        task.setException(new IllegalStateException("Waiting for the barcode module"));
        idle();
        assertEquals(List.of("Waiting for the barcode module"), errors);
        assertEquals(1, closes.get());

        task = new TaskImpl();
        handler.processFrame(frame(qrCode("x", false)));
        // A cancelled task closes the frame but adds no error; that is why the closed-detector
        // message below is the second error, not the third.
        task.cancel();
        idle();
        assertEquals(2, closes.get());

        task = null;
        BarcodeScanner scanner = controller.barcodeScanner;
        // Completing a handler built around the same scanner is expected to leave that scanner
        // closed, so the next frame reports the closed-detector error.
        new ChannelHandler(0, scanner).onComplete(null);
        handler.processFrame(frame(qrCode("x", false)));
        assertEquals("This detector is already closed!", errors.get(1));
        assertEquals(3, closes.get());
        assertTrue(results.isEmpty());
    }

    @Test
    public void setZoomAppliesRatioToBoundCamera() {
        ScannerPlugin plugin = new ScannerPlugin();
        plugin.controller = controller;
        ChannelHandler zoom = new ChannelHandler(0, plugin);
        // No camera is bound yet, so the zoom is refused.
        assertFalse(zoom.setZoom(2f));
        BaseCameraControls controls = new BaseCameraControls();
        controller.camera = new BoundCamera(controls);
        assertTrue(zoom.setZoom(2.5f));
        // The ratio must reach the controls exactly, hence the zero tolerance.
        assertEquals(2.5f, controls.zoomRatio, 0f);
    }

    @Test
    public void scannerErrorsAndCallbacks() {
        // Five cases: the three scanner exceptions map to their own codes, while both an unknown
        // exception and null map to the generic code.
        Exception[] errors = {new ScannerAlreadyStartedException(), new CameraException(), new NoCameraException(), new IllegalStateException("x"), null};
        List<String> codes = new ArrayList<>();
        for (Exception error : errors) {
            Answer answer = new Answer();
            new ErrorReportRunnable(error, answer).run();
            codes.add(answer.code);
        }
        assertEquals(List.of("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "MOBILE_SCANNER_CAMERA_ERROR",
                "MOBILE_SCANNER_NO_CAMERA_ERROR", "MOBILE_SCANNER_GENERIC_ERROR", "MOBILE_SCANNER_GENERIC_ERROR"), codes);

        FrameProxy frame = frame(null);
        // A success handler with a frame that has no image still delivers the barcode list to the
        // controller's results.
        new ChannelHandler(5, new SuccessHandler(controller, frame, null, new AtomicBoolean(), new ValueRef())).deliverResult(List.of("5901234123457"));
        new ChannelHandler(0, (ResultHandler) results::add).deliverResult("raw");
        assertEquals(List.of(List.of("5901234123457"), "raw"), results);

        List<Object> messages = new ArrayList<>();
        // A failure passes the exception message on, or the class name when the message is null.
        new ChannelHandler(0, (UnaryCallback) messages::add).onFailure(new IllegalStateException("offline"));
        new ChannelHandler(0, (UnaryCallback) messages::add).onFailure(new IllegalStateException());
        new ResultCallback(7, (UnaryCallback) messages::add, controller).invoke(1);
        controller.activeOverride = new Object();
        // The same invoke(1) is expected to pass 1 without activeOverride and 2 once it is set.
        new ResultCallback(7, (UnaryCallback) messages::add, controller).invoke(1);
        assertEquals(List.of("offline", "java.lang.IllegalStateException", 1, 2), messages);
    }
}
