/*
 * Bundles many small callbacks into one class: the int kind picks a branch, and target holds the
 * object that branch casts and acts on, so each interface method only works for the kinds its
 * switch expects. Camera frames arrive through analyzeImage. There, kind 3 keeps settled frames in
 * a ring buffer, and other kinds hand the reader to a dispatcher. processFrame (kind 6) turns a
 * frame into an InputImage and runs the barcode scanner, whose task listeners take over the frame.
 * handleMethodCall serves Bluetooth channel calls on the activity, and shutdown ties a completer
 * to a job, a camera runtime teardown or a registry.
 */
package app.channel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cameracore.CameraRuntime;
import cameracore.FrameDispatcher;
import cameracore.FrameProxy;
import cameracore.ImageFrame;
import cameracore.ImageMetadata;
import cameracore.OrientationMonitor;

import cameraimpl.BaseCameraControls;
import cameraimpl.CameraControls;
import cameraimpl.CameraInternalHandle;
import cameraimpl.CameraRegistry;
import cameraimpl.CaptureResultInfo;
import cameraimpl.ExposureState;
import cameraimpl.FocusState;
import cameraimpl.FrameListener;
import cameraimpl.FrameReader;
import cameraimpl.WhiteBalanceState;

import cameraprovider.BoundCamera;

import camerautil.CaptureResultImageInfo;

import channels.CallResult;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.common.InputImage;
import com.talvobex.instrument.poovathal_app.MainActivity;

import common.FrameRingBuffer;
import common.MessageCall;

import coroutines.JobHandle;

import executors.MainThreadExecutor;

import functional.ValueTransform;

import futures.FutureCompleter;
import futures.FutureResolver;

import futureutils.AsyncTransform;
import futureutils.CompletedFuture;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import keyevents.KeyEventResponse;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import lambdas.UnaryCallback;

import listenable.ListenableResult;

import messaging.CallHandler;
import messaging.ReplyHandler;

import org.json.JSONException;
import org.json.JSONObject;

import refs.ValueRef;

import runnables.TaggedRunnable;
import runnables.ThrottleResetRunnable;

import scanconfig.DetectionSpeed;

import scanner.ErrorCallback;
import scanner.FailureHandler;
import scanner.NoCameraException;
import scanner.ResultHandler;
import scanner.ScannerController;
import scanner.ScannerPlugin;
import scanner.SuccessHandler;

import support.BitmapConverter;
import support.BitmapTransforms;
import support.CameraLog;
import support.DirectExecutors;
import support.FutureAdapters;
import support.Threads;

import tasks.CompleteListener;
import tasks.FailureListener;
import tasks.SuccessListener;
import tasks.TaskHandle;
import tasks.TaskImpl;
import tasks.TaskThreads;

/**
 * Each constructor call pairs a kind with a target of the type that kind's branch casts to. A
 * mismatched pair fails with ClassCastException only when the method runs.
 */
public final class ChannelHandler implements FutureResolver, ReplyHandler, FrameListener, CallHandler, SuccessListener, CompleteListener, FailureListener, ZoomSuggestionOptions.ZoomCallback, AsyncTransform, ValueTransform {
    /**
     * Selects the branch in every switching method; a value a switch does not list takes that
     * switch's default branch.
     */
    public final int kind;
    /**
     * Receiver for the chosen branch, for example an ImageReaderHolder for kind 3 in analyzeImage
     * or a MainActivity for handleMethodCall.
     */
    public final Object target;

    public ChannelHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Runs for each frame the reader reports. Kind 3 takes the newest image and, if its capture
     * result shows locked or passive focus plus converged exposure and white balance, pushes it to
     * the front of the ring buffer; otherwise it closes the image at once. Other kinds raise the
     * dispatcher's pending count under its lock before forwarding the reader, so the count is
     * already up when onFrameAvailable runs.
     */
    @Override // cameraimpl.FrameListener
    public final void analyzeImage(FrameReader reader) {
        try {
            switch (this.kind) {
                case 3:
                    ImageReaderHolder holder = (ImageReaderHolder) this.target;
                    // Fails fast with NullPointerException on a null reader.
                    reader.getClass();
                    try {
                        // A null image means nothing to buffer or close, so the frame is skipped.
                        ImageFrame imageProxy = reader.acquireLatestImage();
                        if (imageProxy != null) {
                            FrameRingBuffer buffer = holder.ringBuffer;
                            buffer.getClass();
                            ImageMetadata imageInfo = imageProxy.imageInfo();

                            // Only CaptureResultImageInfo carries a capture result; any other
                            // metadata yields null, and the frame counts as unsettled.
                            CaptureResultInfo captureResult = imageInfo instanceof CaptureResultImageInfo ? ((CaptureResultImageInfo) imageInfo).captureResult : null;
                            Object evicted = null;

                            // Only frames with settled focus, exposure and white balance are buffered.
                            boolean converged = captureResult != null
                                    && (captureResult.focusState() == FocusState.LOCKED_FOCUSED || captureResult.focusState() == FocusState.PASSIVE_FOCUSED)
                                    && captureResult.exposureState() == ExposureState.CONVERGED
                                    && captureResult.whiteBalanceState() == WhiteBalanceState.CONVERGED;

                            if (converged) {
                                synchronized (buffer.lock) {
                                    // With three frames already queued, the oldest is taken out
                                    // before the new one goes to the front, so this path keeps the
                                    // size at three (3 → 2 → 3).
                                    if (buffer.frames.size() >= 3) {
                                        evicted = buffer.dequeueOldest();
                                    }
                                    buffer.frames.addFirst(imageProxy);
                                }
                                // The evicted frame is closed after leaving the synchronized
                                // block, so closing it does not run while buffer.lock is held.
                                if (buffer.listener != null && evicted != null) {
                                    ((ImageFrame) evicted).close();
                                }
                            } else {
                                // Unsettled frames are closed immediately instead of being
                                // buffered; this getClass throws NullPointerException if the
                                // buffer has no listener.
                                buffer.listener.getClass();
                                imageProxy.close();
                            }
                        }
                    } catch (IllegalStateException e) {
                        // An IllegalStateException while acquiring the image is logged when error
                        // logging is enabled, and the frame is dropped without stopping the
                        // analyzer.
                        if (CameraLog.isErrorEnabled()) {
                            Log.e("CXCP", "Failed to acquire latest image");
                        }
                    }
                    break;
                default:
                    FrameDispatcher dispatcher = (FrameDispatcher) this.target;
                    synchronized (dispatcher.lock) {
                        dispatcher.pendingCount++;
                    }
                    dispatcher.onFrameAvailable(reader);
                    break;
            }
        } catch (Throwable th) {
            // Any throwable, checked or not, leaves through sneakyThrow unchanged, so the method
            // need not declare checked exceptions.
            throw sneakyThrow(th);
        }
    }

    /**
     * Delegates to the CompletionFunction in target; a return value that is not a ListenableResult
     * fails with ClassCastException.
     */
    @Override // futureutils.AsyncTransform
    public final ListenableResult apply(Object obj) {
        return (ListenableResult) ((CompletionFunction) this.target).invoke(obj);
    }

    /**
     * Kind 6 scans one frame for barcodes. Paths that stop early close or release the frame here;
     * otherwise the frame, the bitmap holder and the closed flag are handed to the task's
     * listeners. Other kinds forward the frame to the ChannelHandler held as target.
     */
    public final void processFrame(FrameProxy frame) {
        switch (this.kind) {
            case 6:
                ImageMetadata imageInfo = frame.imageInfo;
                ScannerController controller = (ScannerController) this.target;
                Image image = frame.delegate.image();
                // A frame with no underlying Image cannot be scanned and is just closed.
                if (image == null) {
                    frame.close();
                    break;
                } else {
                    DetectionSpeed speed = controller.detectionSpeed;
                    ErrorCallback onError = controller.onError;
                    DetectionSpeed normalSpeed = DetectionSpeed.NORMAL;
                    // Throttling applies only at NORMAL speed. The first frame there sets
                    // throttled and posts ThrottleResetRunnable on the main looper after
                    // timeoutMs, and frames arriving while throttled is still true are closed
                    // unscanned. Other speeds scan every frame.
                    if (speed != normalSpeed || !controller.throttled) {
                        if (speed == normalSpeed) {
                            controller.throttled = true;
                            new Handler(Looper.getMainLooper()).postDelayed(new ThrottleResetRunnable(7, controller), controller.timeoutMs);
                        }
                        // bitmapRef and closed are passed to every cleanup path below, so each
                        // sees the same inverted bitmap, if any, and the same closed flag.
                        ValueRef bitmapRef = new ValueRef();
                        AtomicBoolean closed = new AtomicBoolean(false);
                        InputImage inputImage;
                        try {
                            // With invertImage set, the frame becomes a Bitmap,
                            // BitmapTransforms.process produces the bitmap kept in bitmapRef, and
                            // the intermediate bitmap is recycled even if processing throws.
                            if (controller.invertImage) {
                                Bitmap bitmap = BitmapConverter.toBitmap(frame);
                                try {
                                    bitmapRef.value = BitmapTransforms.process(bitmap);
                                } finally {
                                    bitmap.recycle();
                                }
                                inputImage = InputImage.fromBitmap((Bitmap) bitmapRef.value, imageInfo.rotationDegrees());
                            } else {
                                // Without inversion the Image is converted directly, carrying the
                                // frame's rotation.
                                inputImage = (InputImage) controller.imageConverter.convert(image, imageInfo.rotationDegrees());
                            }
                        } catch (Exception e) {
                            // A conversion failure releases the frame and reports the message,
                            // falling back to toString when the exception has no localized
                            // message.
                            ScannerController.closeFrame(closed, bitmapRef, frame);
                            String localizedMessage = e.getLocalizedMessage();
                            if (localizedMessage == null) {
                                localizedMessage = e.toString();
                            }
                            onError.invoke(localizedMessage);
                            break;
                        }
                        inputImage.getClass();
                        BarcodeScanner barcodeScanner = controller.barcodeScanner;

                        // With no scanner the frame is only released, and no error is reported.
                        if (barcodeScanner == null) {
                            ScannerController.closeFrame(closed, bitmapRef, frame);
                        } else {
                            try {
                                TaskHandle task = barcodeScanner.process(inputImage);
                                SuccessHandler successHandler = new SuccessHandler(controller, frame, inputImage, closed, bitmapRef);
                                // Success results reach SuccessHandler through a kind-5
                                // ChannelHandler, whose deliverResult forwards to it.
                                ChannelHandler channelHandler = new ChannelHandler(5, successHandler);
                                TaskImpl taskImpl = (TaskImpl) task;
                                taskImpl.getClass();
                                // All listeners run on the main-thread executor. The failure and
                                // cancel listeners get the same frame, bitmapRef and closed flag,
                                // and the cancel listener calls closeFrame directly.
                                MainThreadExecutor mainExecutor = TaskThreads.MAIN;
                                taskImpl.addSuccessListener(mainExecutor, channelHandler);
                                taskImpl.addFailureListener(mainExecutor, new FailureHandler(controller, closed, bitmapRef, frame));
                                taskImpl.addCancelListener(mainExecutor, () -> {
                                    ScannerController.closeFrame(closed, bitmapRef, frame);
                                });
                            } catch (Exception e) {
                                // If process or a listener registration throws, the frame is
                                // released and the error message is reported the same way as a
                                // conversion failure.
                                ScannerController.closeFrame(closed, bitmapRef, frame);
                                String localizedMessage = e.getLocalizedMessage();
                                if (localizedMessage == null) {
                                    localizedMessage = e.toString();
                                }
                                onError.invoke(localizedMessage);
                            }
                        }
                        break;
                    } else {
                        frame.close();
                        break;
                    }
                }
            default:
                ((ChannelHandler) this.target).processFrame(frame);
                break;
        }
    }

    /**
     * Kind 5 passes the scan result to SuccessHandler; every other kind passes it to a
     * ResultHandler.
     */
    @Override // tasks.SuccessListener
    public final void deliverResult(Object obj) {
        switch (this.kind) {
            case 5:
                ((SuccessHandler) this.target).invoke(obj);
                break;
            default:
                ((ResultHandler) this.target).invoke(obj);
                break;
        }
    }

    /**
     * Answers channel calls from the activity in target: bondedDevices, startDiscovery, write,
     * disconnect and connect. Each of these branches replies, or hands result to a thread or a
     * permission request, and returns; any other method name falls through to notImplemented.
     */
    @Override // messaging.CallHandler
    public final void handleMethodCall(MessageCall call, CallResult result) {
        MainActivity activity = (MainActivity) this.target;
        activity.getClass();
        String method = call.method;
        // Empty default: disconnect falls back to it when no role is given, and connect when no
        // address is given.
        String address = "";
        switch (method) {
            case "bondedDevices": {
                // Without Bluetooth permission the call succeeds with an empty list rather than an
                // error.
                boolean permitted = activity.hasBluetoothPermissions();
                Object devices = Collections.emptyList();
                if (!permitted) {
                    result.success(devices);
                    return;
                }
                BluetoothAdapter bluetoothAdapter = activity.bluetoothAdapter;
                // A missing adapter or a null bonded set also answers with the empty list.
                if (bluetoothAdapter != null) {
                    Iterable bondedDevices = bluetoothAdapter.getBondedDevices();
                    if (bondedDevices != null) {
                        // Presizes the list from the bonded set's size, or 10 when that is not a
                        // Collection.
                        ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(bondedDevices, 10));
                        devices = list;
                        for (BluetoothDevice bluetoothDevice : (Iterable<BluetoothDevice>) bondedDevices) {
                            bluetoothDevice.getClass();
                            String name = bluetoothDevice.getName();
                            if (name == null) {
                                name = "Unknown device";
                            }
                            // Each device becomes a map of name ("Unknown device" when unset),
                            // address and bonded, the last true only for BOND_BONDED.
                            Pair nameEntry = new Pair("name", name);
                            String deviceAddress = bluetoothDevice.getAddress();
                            Pair addressEntry = new Pair("address", deviceAddress);
                            boolean bonded = bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED;
                            Pair[] entries = new Pair[3];
                            entries[0] = nameEntry;
                            entries[1] = addressEntry;
                            entries[2] = new Pair("bonded", bonded);
                            list.add(MapsKt.mapOf(entries));
                        }
                    }
                }
                result.success(devices);
                return;
            }
            case "startDiscovery":
                // A missing adapter is reported as unsupported before permissions are checked.
                if (activity.bluetoothAdapter == null) {
                    result.error("unsupported", "Bluetooth is not supported on this device.", null);
                    return;
                }
                if (!activity.hasBluetoothPermissions()) {
                    // Only one permission request may be open. A second call while
                    // pendingPermissionResult is set fails with permission_pending instead of
                    // replacing the stored result.
                    if (activity.pendingPermissionResult != null) {
                        result.error("permission_pending", "Bluetooth permission request is already open.", null);
                        return;
                    }
                    activity.pendingPermissionResult = result;
                    // result is stored and left unanswered here. On API 31 (S) and above the
                    // request asks for scan and connect, and on older versions for fine location.
                    activity.requestPermissions((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? new String[] { "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT" } : new String[] { "android.permission.ACCESS_FINE_LOCATION" }, activity.permissionRequestCode);
                    return;
                }
                activity.startDiscovery(result);
                return;
            case "write": {
                // Missing role or data become empty strings; role picks the socket from
                // activity.sockets.
                String role = (String) call.argument("role");
                if (role == null) {
                    role = "";
                }
                String data = (String) call.argument("data");
                String payload = data == null ? "" : data;
                BluetoothSocket bluetoothSocket = (BluetoothSocket) activity.sockets.get(role);
                // Only a connected socket is written to, on its own thread named from the role,
                // for example bt-write-printer; that task receives result to reply.
                if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
                    Threads.start("bt-write-".concat(role), new HardwareTask(bluetoothSocket, payload, activity, result, 3));
                    return;
                }
                // An empty role is worded as "Bluetooth device", giving "The Bluetooth device is
                // not connected."; otherwise the role is used, as in "The scale is not connected."
                result.error("not_connected", "The " + String.valueOf((role.length() == 0) ? "Bluetooth device" : role) + " is not connected.", null);
                return;
            }
            case "disconnect": {
                String role = (String) call.argument("role");
                // Disconnect always replies success after closeConnection, passing an empty role
                // when none is given.
                activity.closeConnection(role != null ? role : address);
                result.success(null);
                return;
            }
            case "connect": {
                String role = (String) call.argument("role");
                if (role == null) {
                    role = "";
                }
                String requestedAddress = (String) call.argument("address");
                if (requestedAddress != null) {
                    address = requestedAddress;
                }
                // Only the roles scale and printer are accepted, and this is checked before
                // permissions, so an unknown role fails even without permission.
                if (!role.equals("scale") && !role.equals("printer")) {
                    result.error("invalid_role", "Unknown device role.", null);
                    return;
                }
                // Unlike startDiscovery, connect does not request permission; it fails with
                // permission_denied.
                if (!activity.hasBluetoothPermissions()) {
                    result.error("permission_denied", "Bluetooth permission is required.", null);
                    return;
                }
                BluetoothDevice remoteDevice = null;
                try {
                    BluetoothAdapter bluetoothAdapter = activity.bluetoothAdapter;
                    remoteDevice = bluetoothAdapter != null ? bluetoothAdapter.getRemoteDevice(address) : null;
                } catch (IllegalArgumentException ex) {
                    // A malformed address leaves the device unset.
                }
                // A null adapter ends here as invalid_device, the same as a malformed address.
                if (remoteDevice == null) {
                    result.error("invalid_device", "Bluetooth device was not found.", null);
                } else {
                    // Connecting runs on a thread named from the role, for example
                    // bt-connect-scale, which receives result to answer.
                    Threads.start("bt-connect-".concat(role), new HardwareTask(activity, remoteDevice, role, result, 2));
                }
                return;
            }
            default:
                break;
        }
        result.notImplemented();
    }

    /**
     * Reads the boolean handled from a JSONObject reply and passes it to the KeyEventResponse held
     * by the nested handler. A null reply or an unreadable field counts as not handled.
     */
    @Override // messaging.ReplyHandler
    public final void handleKeyEventReply(Object obj) {
        ChannelHandler channelHandler = (ChannelHandler) this.target;
        boolean handled = false;
        if (obj != null) {
            try {
                handled = ((JSONObject) obj).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((KeyEventResponse) channelHandler.target).respond(handled);
    }

    /**
     * Closes the scanner in target whenever the task reports completion.
     */
    @Override // tasks.CompleteListener
    public final void onComplete(TaskHandle task) {
        ((BarcodeScanner) this.target).close();
    }

    /**
     * Passes the failure's localized message, or its toString when that is null, to the callback
     * in target.
     */
    @Override // tasks.FailureListener
    public final void onFailure(Exception exc) {
        UnaryCallback callback = (UnaryCallback) this.target;
        String localizedMessage = exc.getLocalizedMessage();
        if (localizedMessage == null) {
            localizedMessage = exc.toString();
        }
        callback.invoke(localizedMessage);
    }

    /**
     * Applies a suggested zoom ratio to the bound camera's controls and returns true; with no
     * bound camera it returns false. When the camera has no controls it still returns true, but no
     * zoom is applied.
     */
    @Override // com.google.mlkit.vision.barcode.ZoomSuggestionOptions.ZoomCallback
    public final boolean setZoom(float zoomRatio) {
        ScannerPlugin plugin = (ScannerPlugin) this.target;
        try {
            ScannerController controller = plugin.controller;
            controller.getClass();
            BoundCamera camera = controller.camera;
            if (camera == null) {
                throw new NoCameraException();
            }
            CameraControls controls = camera.controls();
            if (controls != null) {
                ((BaseCameraControls) controls).applyZoom(zoomRatio);
            }
            return true;
        } catch (NoCameraException unused) {
            return false;
        }
    }

    /**
     * Ties completer to the target's work and returns a label string. Kind 0 completes it when the
     * job finishes, and kind 2 stores it on the registry. Kind 1 and all unlisted kinds shut the
     * camera runtime down and complete it once the registry's deinit future finishes.
     */
    @Override // futures.FutureResolver
    public final Object shutdown(FutureCompleter completer) {
        switch (this.kind) {
            case 0:
                ((JobHandle) this.target).onCompletion(new CompletionFunction(0, completer));
                return "Job.asListenableFuture";
            case 1:
            default:
                CameraRuntime runtime = (CameraRuntime) this.target;
                // Cancels initialisation scheduling first, then disables the orientation monitor,
                // clears its callbacks and resets its rotation, but only if the monitor was
                // already initialised.
                runtime.initScheduler.cancel();
                if (runtime.orientationMonitor.isInitialized()) {
                    OrientationMonitor monitor = (OrientationMonitor) runtime.orientationMonitor.getValue();
                    synchronized (monitor.lock) {
                        monitor.listener.disable();
                        monitor.callbacks.clear();
                        monitor.lastRotation = -1;
                    }
                }
                CameraRegistry cameraRegistry = runtime.cameraRegistry;
                ListenableResult deinitFuture;
                synchronized (cameraRegistry.lock) {
                    // With no cameras, the existing deinit future is used, or an already completed
                    // one. Otherwise one deinit future is created on the first shutdown and reused
                    // by later calls, and every camera is moved to releasingCameras and released
                    // before the map is cleared, all under the registry lock.
                    boolean isEmpty = cameraRegistry.cameras.isEmpty();
                    deinitFuture = cameraRegistry.deinitFuture;
                    if (isEmpty) {
                        if (deinitFuture == null) {
                            deinitFuture = CompletedFuture.EMPTY;
                        }
                    } else {
                        if (deinitFuture == null) {
                            // The kind-2 handler stores this future's completer on the registry as
                            // deinitCompleter.
                            deinitFuture = FutureAdapters.create(new ChannelHandler(2, cameraRegistry));
                            cameraRegistry.deinitFuture = deinitFuture;
                        }
                        cameraRegistry.releasingCameras.addAll(cameraRegistry.cameras.values());
                        for (final CameraInternalHandle camera : (Collection<CameraInternalHandle>) cameraRegistry.cameras.values()) {
                            // Each camera's release future gets a TaggedRunnable holding the
                            // registry and that camera, run on the executor from DirectExecutors.
                            camera.release().addListener(new TaggedRunnable(4, cameraRegistry, camera), DirectExecutors.get());
                        }
                        cameraRegistry.cameras.clear();
                    }
                }
                // The runtime's completer is handled by a TaggedRunnable on runtime.executor only
                // after the deinit future completes.
                deinitFuture.addListener(new TaggedRunnable(28, runtime, completer), runtime.executor);
                return "CameraX shutdownInternal";
            case 2:
                CameraRegistry repository = (CameraRegistry) this.target;
                synchronized (repository.lock) {
                    repository.deinitCompleter = completer;
                }
                return "CameraRepository-deinit";
        }
    }

    /**
     * Invokes the VoidFunction in target; a non-null return that is not a Void fails the cast with
     * ClassCastException.
     */
    @Override // functional.ValueTransform
    public final Object transform(Object obj) {
        return (Void) ((VoidFunction) this.target).invoke(obj);
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is.
        throw (T) thrown;
    }
}
