/*
 * Runs one of four task bodies chosen by kind, each reading its inputs from four untyped slots.
 * Kind 0 builds an AppComponent for a CameraFactoryAdapter and kind 1 creates the CameraPipe for a
 * CameraFactory. Kind 2 pairs a Bluetooth device if needed and connects it over RFCOMM for a role,
 * and any other kind writes a string to a connected socket. The Bluetooth bodies return Unit and
 * report their outcome by posting callback runnables to the activity's main handler. The slot
 * order must match what each case casts, or invoke throws ClassCastException.
 */
package app.channel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;

import app.bluetooth.BluetoothTask;
import app.bluetooth.ErrorReportRunnable;
import app.bluetooth.PairingState;
import app.bluetooth.SuccessCallbackRunnable;

import camera.ThreadConfig;
import channels.CallResult;
import compat.CameraAccess;
import component.AppComponent;
import dispatch.ExecutorDispatcher;
import function.Producer;
import pipe.CameraPipe;
import pipe.PipeCameraConfig;
import pipe.PipeConfig;
import pipe.PipeFactory;
import pipe.PipeThreadConfig;
import platform.LogGate;
import session.SessionId;
import shared.Container;
import spec.CameraStream;
import support.Threads;
import util.ContextUtil;
import wiring.ComponentBuilder;

import com.talvobex.instrument.poovathal_app.MainActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;

/** Several task bodies in one class; {@link #kind} selects which one {@link #invoke()} executes. */
public final class HardwareTask implements Producer {
    public final int kind;
    /**
     * Meaning depends on kind and is fixed by the casts at the top of each case.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Callers must fill the slots in the order the chosen case casts them.
     */
    public HardwareTask(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Used by CameraFactory for kind 1: the factory goes to third and the context to first,
     * matching case 1's casts.
     */
    public HardwareTask(CameraFactory cameraFactory, Context context, ThreadConfig threadConfig, SessionId sessionId) {
        this.kind = 1;
        this.third = cameraFactory;
        this.first = context;
        this.second = threadConfig;
        this.fourth = sessionId;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Context context = (Context) this.first;
                ThreadConfig threadConfig = (ThreadConfig) this.second;
                CameraFactoryAdapter adapter = (CameraFactoryAdapter) this.third;
                Container container = (Container) this.fourth;
                // The trace section and start time measure how long building the component takes.
                Trace.beginSection("CameraFactoryAdapter#appComponent");
                long startNanos = SystemClock.elapsedRealtimeNanos();
                // Reading the adapter's lazy pipe may run the kind 1 body below, so the pipe
                // exists before the builder receives it.
                CameraPipe cameraPipe = (CameraPipe) adapter.lazyCameraPipe.getValue();
                AdapterSettings settings = adapter.settings;
                CameraStream cameraStream = adapter.cameraStream;
                ComponentBuilder builder = new ComponentBuilder();
                builder.context = context;
                builder.threadConfig = threadConfig;
                builder.cameraPipe = cameraPipe;
                builder.container = container;
                builder.settings = settings;
                builder.cameraStream = cameraStream;
                AppComponent component = new AppComponent(builder);
                // Formatting and logging only happen when the CXCP tag is enabled.
                if (LogGate.isEnabled("CXCP")) {
                    // Dividing elapsed nanoseconds by 1E06 gives milliseconds, so 2,345,678 ns
                    // logs as "2.346 ms". The null Locale makes String.format skip localisation.
                    Log.d("CXCP", "Created CameraFactoryAdapter in " + String.format((Locale) null, "%.3f ms", Arrays.copyOf(new Object[]{Double.valueOf((SystemClock.elapsedRealtimeNanos() - startNanos) / 1E06)}, 1)));
                }
                Trace.endSection();
                return component;
            }
            case 1: {
                CameraFactory cameraFactory = (CameraFactory) this.third;
                Context context = (Context) this.first;
                ThreadConfig threadConfig = (ThreadConfig) this.second;
                SessionId sessionId = (SessionId) this.fourth;
                CameraPipe cameraPipe;
                // The finally block closes the trace section even when pipe creation throws.
                try {
                    Trace.beginSection("Create CameraPipe");
                    long startNanos = SystemClock.elapsedRealtimeNanos();
                    Context appContext = ContextUtil.resolve(context);
                    Executor executor = threadConfig.executor;
                    ExecutorDispatcher dispatcher = new ExecutorDispatcher(executor);
                    PipeThreadConfig pipeThreadConfig = new PipeThreadConfig(dispatcher, 119);
                    Container pool = cameraFactory.pool;
                    // The factory's shared pool supplies camera access and backends, so every pipe
                    // built from one factory gets the same pair.
                    CameraAccess cameraAccess = (CameraAccess) pool.first;
                    Container backends = (Container) pool.second;
                    PipeCameraConfig cameraConfig = new PipeCameraConfig(cameraAccess, backends, sessionId);
                    cameraPipe = PipeFactory.create(new PipeConfig(appContext, pipeThreadConfig, cameraConfig));
                    if (LogGate.isEnabled("CXCP")) {
                        Log.d("CXCP", "Created CameraPipe in " + String.format((Locale) null, "%.3f ms", Arrays.copyOf(new Object[]{Double.valueOf((SystemClock.elapsedRealtimeNanos() - startNanos) / 1E06)}, 1)));
                    }
                } finally {
                    Trace.endSection();
                }
                return cameraPipe;
            }
            case 2: {
                // This body can block for up to 60 seconds waiting for pairing, which is why its
                // results go back through mainHandler.
                MainActivity activity = (MainActivity) this.first;
                BluetoothDevice bluetoothDevice = (BluetoothDevice) this.second;
                String role = (String) this.third;
                CallResult result = (CallResult) this.fourth;
                try {
                    BluetoothAdapter bluetoothAdapter = activity.bluetoothAdapter;
                    // Discovery is cancelled first because an ongoing scan interferes with bonding
                    // and RFCOMM connects.
                    if (bluetoothAdapter != null) {
                        bluetoothAdapter.cancelDiscovery();
                    }
                    // A device that is already bonded skips straight to connecting.
                    if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                        PairingState pairingState = new PairingState();
                        // The PairingState is registered under the device address so another
                        // thread can set its flags and release its latch. This body only waits on
                        // it.
                        activity.pendingRequests.put(bluetoothDevice.getAddress(), pairingState);
                        try {
                            activity.sendEvent(MapsKt.mapOf(new Pair[]{new Pair("type", "pairing"), new Pair("address", bluetoothDevice.getAddress()), new Pair("state", "requested")}));
                            // Fails at once only when no bond is in progress, createBond returns
                            // false and the device is still unbonded. A bond already in progress
                            // is simply waited on.
                            if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDING && !bluetoothDevice.createBond() && bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                                throw new IOException("Android could not start pairing. Remove the device in Bluetooth settings and try again.");
                            }
                            // If bonding finished synchronously, the latch is released here so the
                            // await below returns at once.
                            if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                                pairingState.bonded = true;
                                pairingState.connectLatch.countDown();
                            }
                            // await returns false when the 60 second timeout passes without a
                            // signal.
                            if (!pairingState.connectLatch.await(60L, TimeUnit.SECONDS)) {
                                throw new IOException("Pairing timed out. Confirm the Android pairing request, then try again.");
                            }
                            // All three must hold to continue: not cancelled, marked bonded, and
                            // the system bond state confirming it.
                            if (pairingState.cancelled || !pairingState.bonded || bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                                throw new IOException("Pairing was cancelled or rejected. Pair the device in Android Bluetooth settings and retry.");
                            }
                        } finally {
                            // The two-argument remove drops the entry only if it still maps to
                            // this pairingState, so a newer request for the same address stays in
                            // place.
                            activity.pendingRequests.remove(bluetoothDevice.getAddress(), pairingState);
                        }
                    }
                    // Any existing connection for this role is closed before the new socket is
                    // opened and stored under it.
                    activity.closeConnection(role);
                    UUID uuid = activity.sppUuid;
                    BluetoothSocket socket = null;
                    try {
                        // The secure socket is tried first; any exception from creating or
                        // connecting it falls through to the insecure attempt.
                        socket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
                        socket.connect();
                    } catch (Exception secureError) {
                        // Close the failed secure socket, then fall back to an insecure RFCOMM socket.
                        if (socket != null) {
                            try {
                                socket.close();
                            } catch (Exception ignored) {
                            }
                            // Reset so the inner catch only closes a socket made by the insecure
                            // attempt.
                            socket = null;
                        }
                        try {
                            socket = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(uuid);
                            socket.connect();
                        } catch (Exception insecureError) {
                            if (socket != null) {
                                try {
                                    socket.close();
                                } catch (Exception ignored) {
                                }
                            }
                            // The insecure error's message is preferred, then the secure one, then
                            // a fixed text, so the IOException always carries a message.
                            String message = insecureError.getMessage();
                            if (message == null) {
                                message = secureError.getMessage();
                                if (message == null) {
                                    message = "RFCOMM connection failed.";
                                }
                            }
                            throw new IOException(message);
                        }
                    }
                    // The socket is stored only after a successful connect, before the event, the
                    // success callback and the reader thread.
                    activity.sockets.put(role, socket);
                    activity.sendEvent(MapsKt.mapOf(new Pair[]{new Pair("type", "connection"), new Pair("role", role), new Pair("connected", Boolean.TRUE)}));
                    activity.mainHandler.post(new SuccessCallbackRunnable(result, 1));
                    // The reader thread is named "bt-read-" followed by the role and runs
                    // BluetoothTask kind 0 on this socket.
                    Threads.start("bt-read-".concat(role), new BluetoothTask(socket, activity, role, 0));
                } catch (Exception e) {
                    activity.closeConnection(role);
                    activity.mainHandler.post(new ErrorReportRunnable(result, e, 1));
                }
                return Unit.INSTANCE;
            }
            default: {
                // Sends message as UTF-8 bytes on an already connected socket and flushes it.
                BluetoothSocket socket = (BluetoothSocket) this.first;
                String message = (String) this.second;
                MainActivity activity = (MainActivity) this.third;
                CallResult result = (CallResult) this.fourth;
                try {
                    OutputStream outputStream = socket.getOutputStream();
                    byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
                    outputStream.write(bytes);
                    socket.getOutputStream().flush();
                    // The callback is posted rather than called so it runs on the main handler's
                    // thread.
                    activity.mainHandler.post(new SuccessCallbackRunnable(result, 0));
                } catch (Exception e) {
                    activity.mainHandler.post(new ErrorReportRunnable(result, e, 0));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
