/*
 * Android activity that connects a Flutter host to the platform Bluetooth adapter. It registers a
 * method channel served by ChannelHandler and an event channel served by itself, and posts event
 * maps to Dart on the main looper. Open sockets are kept by role and pairing states in a shared
 * concurrent map. onCreate fetches the adapter and registers a receiver for device-found and
 * bond-state broadcasts; onDestroy stops discovery, releases latches, closes each socket and
 * unregisters that receiver. A permission result with the matching code resumes a pending
 * discovery call.
 */
package com.talvobex.instrument.poovathal_app;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.bluetooth.DeviceDiscoveryReceiver;
import app.bluetooth.EventSinkRunnable;
import app.bluetooth.PairingState;

import app.channel.ChannelHandler;

import channels.CallResult;
import channels.EventSink;
import channels.StreamHandler;

import host.FlutterHostActivity;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class MainActivity extends FlutterHostActivity implements StreamHandler {
    public final String methodChannelName = "com.talvobex.instrument.poovathal/bluetooth";
    public final String eventChannelName = "com.talvobex.instrument.poovathal/bluetooth_events";
    /**
     * Standard Serial Port Profile UUID, used for RFCOMM serial links.
     */
    public final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Only permission results that carry this code are handled in onRequestPermissionsResult.
     */
    public final int permissionRequestCode = 4102;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keys are role strings and values are BluetoothSocket instances, as closeConnection casts
     * them.
     */
    public final ConcurrentHashMap sockets = new ConcurrentHashMap();
    public final ConcurrentHashMap pendingRequests = new ConcurrentHashMap();
    public BluetoothAdapter bluetoothAdapter;
    public EventSink eventSink;
    /**
     * Held until the permission result arrives, then taken and cleared exactly once.
     */
    public CallResult pendingPermissionResult;
    /**
     * Guards unregisterReceiver so the receiver is unregistered at most once.
     */
    public boolean receiverRegistered;
    public final DeviceDiscoveryReceiver receiver = new DeviceDiscoveryReceiver(this);

    @Override
    public final void configureChannels() {
        this.setMethodCallHandler(this.methodChannelName, new ChannelHandler(4, this));
        this.setStreamHandler(this.eventChannelName, this);
    }

    @Override
    public final void onListen(EventSink eventSink) {
        this.eventSink = eventSink;
    }

    public final void closeConnection(String role) {
        // Removing before closing means a repeated call for the same role finds null and sends no
        // second event.
        BluetoothSocket socket = (BluetoothSocket) this.sockets.remove(role);
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
        // The event, such as {type: connection, role: "client", connected: false}, goes out only
        // when a socket was actually removed.
        if (socket != null) {
            Pair[] entries = new Pair[3];
            entries[0] = new Pair("type", "connection");
            entries[1] = new Pair("role", role);
            entries[2] = new Pair("connected", Boolean.FALSE);
            this.sendEvent(MapsKt.mapOf(entries));
        }
    }

    public final void sendEvent(Map event) {
        // Posting to the main-looper handler lets callers on background threads send events, since
        // the runnable runs on the main thread.
        this.mainHandler.post(new EventSinkRunnable(9, this, event));
    }

    @Override
    public final void onCancel() {
        this.eventSink = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.bluetoothAdapter = ((BluetoothManager) this.getSystemService("bluetooth")).getAdapter();
        IntentFilter filter = new IntentFilter("android.bluetooth.device.action.FOUND");
        filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        // The flag-taking overload exists from API 33; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(this.receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            this.registerReceiver(this.receiver, filter);
        }
        this.receiverRegistered = true;
    }

    @Override
    public final void onDestroy() {
        // isDiscovering and cancelDiscovery are reached only when the Bluetooth permissions are
        // held.
        if (this.bluetoothAdapter != null && this.hasBluetoothPermissions() && this.bluetoothAdapter.isDiscovering()) {
            this.bluetoothAdapter.cancelDiscovery();
        }

        Iterable pendingValues = this.pendingRequests.values();

        for (Object obj : pendingValues) {
            PairingState pendingRequest = (PairingState) obj;
            // Counting down releases anything blocked on each pairing state's connect latch before
            // the map is cleared.
            pendingRequest.connectLatch.countDown();
        }

        this.pendingRequests.clear();
        // Called through AbstractMap so the plain Set-returning keySet() is used
        Set socketKeys = ((AbstractMap) this.sockets).keySet();

        // The keys are copied into a list because closeConnection removes entries from the map
        // during the loop.
        Iterable socketRoles = CollectionsKt.toList(socketKeys);

        for (Object obj : socketRoles) {
            String role = (String) obj;
            this.closeConnection(role);
        }
        if (this.receiverRegistered) {
            try {
                this.unregisterReceiver(this.receiver);
            } catch (Exception ignored) {
            }
            // Cleared even when unregistering throws, so it is never attempted again.
            this.receiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.permissionRequestCode) {
            CallResult result = this.pendingPermissionResult;
            // Cleared before use so a later result with the same code finds no stale callback.
            this.pendingPermissionResult = null;
            // An empty array counts as denied; otherwise every entry must be granted, so [GRANTED,
            // DENIED] gives false.
            boolean granted = grantResults.length != 0;

            for (int item : grantResults) {
                if (item != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }


            if (granted) {
                // With a null result the scan still starts, but no reply is sent.
                this.startDiscovery(result);
            } else if (result != null) {
                result.error("permission_denied", "Bluetooth permission is required to find and connect devices.", null);
            }
        }
    }

    public final boolean hasBluetoothPermissions() {
        // API 31 and later need both scan and connect permissions; older versions need fine
        // location instead.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"} :
                new String[]{"android.permission.ACCESS_FINE_LOCATION"};

        for (String permission : permissions) {
            if (this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    public final void startDiscovery(CallResult result) {
        BluetoothAdapter adapter = this.bluetoothAdapter;
        // A null adapter or one that is switched off both give the same bluetooth_off error.
        if (adapter == null || !adapter.isEnabled()) {
            if (result != null) {
                result.error("bluetooth_off", "Turn on Bluetooth and try again.", null);
            }
        } else {
            if (adapter.isDiscovering()) {
                // Any scan already running is cancelled first, so each call starts a new
                // discovery.
                adapter.cancelDiscovery();
            }

            // startDiscovery returns false when the adapter refuses, which is reported as
            // scan_failed.
            if (adapter.startDiscovery()) {
                if (result != null) {
                    result.success(null);
                }
            } else if (result != null) {
                result.error("scan_failed", "Could not start Bluetooth discovery.", null);
            }
        }
    }
}
