/*
 * Tests MainActivity's Bluetooth method and event channels under Robolectric, acting as the Dart
 * side. setUp grants both Bluetooth permissions, enables the shadow adapter, creates a bonded
 * device named "Scale" and starts the activity, then records every event-channel message. call()
 * sends a method call and pumps the main looper until its Answer is filled. Work the activity does
 * on other threads posts back to that looper, which is why await both idles and sleeps.
 * broadcast() delivers found and bond-state intents for the same device to drive discovery and
 * pairing.
 */
package com.talvobex.instrument.poovathal_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.bluetooth.PairingState;

import channels.CallResult;

import common.MessageCall;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/** The Bluetooth jobs, played from the Dart side through MainActivity's own channels. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    static final String SCAN = "android.permission.BLUETOOTH_SCAN";
    static final String CONNECT = "android.permission.BLUETOOTH_CONNECT";
    /**
     * The address of the one scale device that most tests connect to and broadcast about.
     */
    static final String ADDRESS = "00:11:22:33:44:55";

    Application app;
    BluetoothAdapter adapter;
    BluetoothDevice scale;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Events in arrival order; some tests compare the whole list, so unexpected extra events fail
     * them.
     */
    final List<Map> events = new CopyOnWriteArrayList<>();

    /** Records the one answer to a call. */
    public static final class Answer implements CallResult {
        public volatile boolean done;
        public volatile Object value;
        public volatile String code;
        public volatile String message;

        public void success(Object result) {
            this.value = result;
            this.done = true;
        }

        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.code = errorCode;
            this.message = errorMessage;
            this.done = true;
        }

        public void notImplemented() {
            // Folds "not implemented" into an error with that code, which the failure test checks
            // for the unknown "pair" method.
            error("notImplemented", null, null);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both permissions start granted so that the normal paths pass their checks; individual
        // tests deny them to reach the failure codes.
        shadowOf(app).grantPermissions(SCAN, CONNECT);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        scale = adapter.getRemoteDevice(ADDRESS);
        shadowOf(scale).setName("Scale");
        // Bonded, so connect goes straight to the socket; the pairing tests switch it to BONDING
        // first.
        shadowOf(scale).setBondState(BluetoothDevice.BOND_BONDED);
        // setup() drives the activity through create, start and resume, so its channels exist
        // before the test calls them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.listen(activity.eventChannelName, event -> events.add((Map) event));
    }

    Answer call(String method, String... keysAndValues) {
        HashMap<String, String> arguments = new HashMap<>();
        // Arguments come in key-value pairs; for example, ("role", "scale", "address", X) gives
        // {role=scale, address=X}. An odd count would fail when reading i + 1.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Answer answer = new Answer();
        activity.invokeMethod(activity.methodChannelName, new MessageCall(method, arguments), answer);
        // Blocks until the answer arrives; answers from worker threads need the looper pumping
        // that await does.
        await(() -> answer.done);
        return answer;
    }

    /** Runs the main looper until the condition holds; worker threads post to it. */
    static void await(BooleanSupplier condition) {
        // A 5-second limit, after which the assertion below fails with "timed out".
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idles before checking, so tasks already posted can satisfy the condition on the
            // first pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep lets worker threads move on before the next idle.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Map event(String... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static Map connection(String role, boolean connected) {
        Map map = event("type", "connection", "role", role);
        // connected is put as a Boolean, not a String, because map equality with the activity's
        // events depends on the value type.
        map.put("connected", connected);
        return map;
    }

    void broadcast(String action, int bondState, int previousState) {
        // The device is always the scale; the bond extras are unused for ACTION_FOUND, which is
        // why callers pass 0 there.
        Intent intent = new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, scale);
        intent.putExtra(BluetoothDevice.EXTRA_BOND_STATE, bondState).putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previousState);
        app.sendBroadcast(intent);
        // Delivers the broadcast to registered receivers before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    BluetoothSocket connectScale() {
        // The connect must succeed (no error code), and then the socket is taken from the
        // activity's map under the role name.
        assertNull(call("connect", "role", "scale", "address", ADDRESS).code);
        return (BluetoothSocket) activity.sockets.get("scale");
    }

    @Test
    public void bondedDevicesListsNameAddressAndBond() {
        // No name is set on this device, so the listing falls back to "Unknown device".
        BluetoothDevice unnamed = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(adapter).setBondedDevices(Set.of(scale));
        Map expected = event("name", "Scale", "address", ADDRESS);
        expected.put("bonded", true);
        assertEquals(List.of(expected), call("bondedDevices").value);

        shadowOf(adapter).setBondedDevices(Set.of(unnamed));
        assertEquals("Unknown device", ((Map) ((List) call("bondedDevices").value).get(0)).get("name"));
        shadowOf(adapter).setBondedDevices(Set.of());
        assertEquals(List.of(), call("bondedDevices").value);
        shadowOf(adapter).setBondedDevices(Set.of(scale));
        shadowOf(app).denyPermissions(SCAN);
        // With SCAN denied, the bonded list comes back empty rather than as an error.
        assertEquals(List.of(), call("bondedDevices").value);
    }

    @Test
    public void startDiscoveryScansAndReportsFoundDevices() {
        Answer answer = call("startDiscovery");
        assertTrue(answer.done && answer.code == null);
        assertTrue(adapter.isDiscovering());

        // A found broadcast becomes a "device" event with bonded true, because the scale is
        // bonded.
        broadcast(BluetoothDevice.ACTION_FOUND, 0, 0);
        Map expected = event("type", "device", "name", "Scale", "address", ADDRESS);
        expected.put("bonded", true);
        assertEquals(List.of(expected), events);
    }

    @Test
    public void startDiscoveryAsksForPermissionOnce() {
        shadowOf(app).denyPermissions(SCAN, CONNECT);
        Answer first = new Answer();
        activity.invokeMethod(activity.methodChannelName, new MessageCall("startDiscovery", null), first);
        // With both permissions denied, the first call requests them under code 4102, which the
        // later results are addressed to.
        assertEquals(4102, shadowOf(activity).getLastRequestedPermission().requestCode);
        // While that request is open, a second call is answered at once with permission_pending,
        // and the first stays unanswered.
        assertEquals("permission_pending", call("startDiscovery").code);
        assertFalse(first.done);

        // 0 is PERMISSION_GRANTED, so granting both answers the held call and starts discovery.
        activity.onRequestPermissionsResult(4102, new String[]{SCAN, CONNECT}, new int[]{0, 0});
        assertTrue(first.done && first.code == null && adapter.isDiscovering());

        Answer denied = new Answer();
        activity.invokeMethod(activity.methodChannelName, new MessageCall("startDiscovery", null), denied);
        // -1 is PERMISSION_DENIED; one denied permission is enough for permission_denied.
        activity.onRequestPermissionsResult(4102, new String[]{SCAN, CONNECT}, new int[]{0, -1});
        assertEquals("permission_denied", denied.code);
        Answer interrupted = new Answer();
        activity.invokeMethod(activity.methodChannelName, new MessageCall("startDiscovery", null), interrupted);
        // Empty arrays, as returned for an interrupted request, are also treated as denied.
        activity.onRequestPermissionsResult(4102, new String[0], new int[0]);
        assertEquals("permission_denied", interrupted.code);
    }

    /** An adapter whose discovery never starts. */
    @Implements(BluetoothAdapter.class)
    public static class NoScanAdapter extends ShadowBluetoothAdapter {
        @Implementation
        protected boolean startDiscovery() {
            // Discovery always fails to start under this shadow, so the test reaches scan_failed.
            return false;
        }
    }

    @Test
    @Config(shadows = NoScanAdapter.class)
    public void startDiscoveryFailures() {
        // The errors depend on state: an enabled adapter that cannot scan gives scan_failed, a
        // disabled adapter gives bluetooth_off, no adapter gives unsupported, and an unknown
        // method gives notImplemented.
        assertEquals("scan_failed", call("startDiscovery").code);
        shadowOf(adapter).setEnabled(false);
        assertEquals("bluetooth_off", call("startDiscovery").code);
        activity.bluetoothAdapter = null;
        assertEquals("unsupported", call("startDiscovery").code);
        assertEquals("notImplemented", call("pair").code);
    }

    @Test
    public void connectOpensRfcommAndReportsConnection() {
        BluetoothSocket socket = connectScale();
        assertTrue(socket.isConnected());
        // The connection event can arrive after the answer, so the test waits for it.
        await(() -> events.contains(connection("scale", true)));
    }

    @Test
    public void connectRejectsBadRequests() {
        // "till" is not an accepted role; the tests only connect as scale or printer.
        assertEquals("invalid_role", call("connect", "role", "till", "address", ADDRESS).code);
        assertEquals("invalid_device", call("connect", "role", "scale").code);
        // A missing address and a malformed one both give invalid_device.
        assertEquals("invalid_device", call("connect", "role", "scale", "address", "not-an-address").code);
        shadowOf(app).denyPermissions(CONNECT);
        // With CONNECT denied, the connect fails before any socket is opened.
        assertEquals("permission_denied", call("connect", "role", "printer", "address", ADDRESS).code);
    }

    @Test
    public void connectFailsWhenBothSocketsFail() throws IOException {
        BluetoothSocket socket = scale.createRfcommSocketToServiceRecord(activity.sppUuid);
        socket.close();
        // The socket is set to throw on connect, and the test expects that IOException's message
        // to reach the answer as connect_failed, with no socket kept.
        shadowOf(socket).setConnectException(new IOException("Service discovery failed"));
        shadowOf(adapter).setEnabled(false);
        Answer answer = call("connect", "role", "scale", "address", ADDRESS);
        assertEquals("connect_failed", answer.code);
        assertEquals("Service discovery failed", answer.message);
        assertTrue(activity.sockets.isEmpty());
    }

    @Test
    public void connectPairsAnUnbondedDeviceFirst() {
        // BONDING is not bonded, so connect starts pairing, emits "requested" and waits in
        // pendingRequests without answering.
        shadowOf(scale).setBondState(BluetoothDevice.BOND_BONDING);
        Answer answer = new Answer();
        activity.invokeMethod(activity.methodChannelName, new MessageCall("connect", Map.of("role", "scale", "address", ADDRESS)), answer);
        await(() -> events.contains(event("type", "pairing", "address", ADDRESS, "state", "requested")) && activity.pendingRequests.containsKey(ADDRESS));
        assertFalse(answer.done);

        shadowOf(scale).setBondState(BluetoothDevice.BOND_BONDED);
        // The bonded broadcast releases the waiting connect, which then succeeds, emits "bonded"
        // and clears the pending entry.
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_BONDING);
        await(() -> answer.done);
        assertNull(answer.code);
        assertTrue(events.contains(event("type", "pairing", "address", ADDRESS, "state", "bonded")));
        assertTrue(activity.pendingRequests.isEmpty());
    }

    @Test
    public void bondBroadcastsReportPairingAndCancelReleasesConnect() {
        shadowOf(scale).setBondState(BluetoothDevice.BOND_BONDING);
        Answer answer = new Answer();
        activity.invokeMethod(activity.methodChannelName, new MessageCall("connect", Map.of("role", "scale", "address", ADDRESS)), answer);
        await(() -> activity.pendingRequests.containsKey(ADDRESS));
        // NONE to BONDING emits "bonding"; BONDED to NONE emits nothing; BONDING to NONE emits
        // "cancelled" and fails the held connect, giving exactly three events.
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_NONE);
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDED);
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDING);
        await(() -> answer.done);
        assertEquals("connect_failed", answer.code);
        assertEquals(List.of(event("type", "pairing", "address", ADDRESS, "state", "requested"),
                event("type", "pairing", "address", ADDRESS, "state", "bonding"),
                event("type", "pairing", "address", ADDRESS, "state", "cancelled")), events);
    }

    @Test
    public void receivedBytesBecomeDataEventsUntilTheStreamEnds() throws IOException {
        BluetoothSocket socket = connectScale();
        // Bytes written here appear on the socket's input stream, as if sent by the device.
        PipedOutputStream device = shadowOf(socket).getInputStreamFeeder();
        device.write("12.5 kg".getBytes(StandardCharsets.UTF_8));
        await(() -> events.contains(event("type", "data", "role", "scale", "data", "12.5 kg")));

        // Closing the feeder ends the stream; the activity must drop the socket and report one
        // disconnection.
        device.close();
        await(() -> events.contains(connection("scale", false)));
        assertTrue(activity.sockets.isEmpty());
        assertEquals(1, events.stream().filter(connection("scale", false)::equals).count());
    }

    @Test
    public void writeSendsUtf8ToTheDevice() throws IOException {
        BluetoothSocket socket = connectScale();
        // The tick mark takes 3 bytes in UTF-8, so "Tare ✓" is 5 + 3 = 8 bytes, which is the
        // number read back from the sink.
        Answer answer = call("write", "role", "scale", "data", "Tare ✓");
        assertTrue(answer.done && answer.code == null);
        byte[] expected = "Tare ✓".getBytes(StandardCharsets.UTF_8);
        assertEquals("Tare ✓", new String(shadowOf(socket).getOutputStreamSink().readNBytes(expected.length), StandardCharsets.UTF_8));
    }

    @Test
    public void writeFailures() {
        // Writing to a role with no socket names that role in the message; with no role given, the
        // message is generic.
        assertEquals("The printer is not connected.", call("write", "role", "printer", "data", "x").message);
        Answer noRole = call("write", "data", "x");
        assertEquals("not_connected", noRole.code);
        assertEquals("The Bluetooth device is not connected.", noRole.message);

        BluetoothSocket socket = connectScale();
        // An unconnected PipedOutputStream throws IOException on write, giving write_failed.
        shadowOf(socket).setOutputStream(new PipedOutputStream());
        assertEquals("write_failed", call("write", "role", "scale", "data", "x").code);
    }

    @Test
    public void disconnectClosesOnceAndReportsOnce() {
        BluetoothSocket socket = connectScale();
        assertNull(call("disconnect", "role", "scale").code);
        assertFalse(socket.isConnected());
        // A second disconnect still succeeds, but only one disconnection event may appear.
        assertNull(call("disconnect", "role", "scale").code);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.stream().filter(connection("scale", false)::equals).count());
    }

    @Test
    public void cancelStopsEventsAndDestroyReleasesEverything() {
        BluetoothSocket socket = connectScale();
        // After cancel, the found broadcast must add no event; seen holds the count from this
        // point.
        activity.cancel(activity.eventChannelName);
        broadcast(BluetoothDevice.ACTION_FOUND, 0, 0);
        int seen = events.size();

        PairingState waiting = new PairingState();
        // A pairing state that nothing will finish; destroy is expected to count its latch down so
        // no connect stays blocked.
        activity.pendingRequests.put("AA:BB:CC:DD:EE:FF", waiting);
        // Destroy must close the socket, empty the socket map and unregister the broadcast
        // receiver.
        controller.destroy();
        assertFalse(socket.isConnected());
        assertTrue(activity.sockets.isEmpty());
        assertEquals(0, waiting.connectLatch.getCount());
        assertFalse(activity.receiverRegistered);
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Even after idling, no event arrives once the channel is cancelled and the activity is
        // destroyed.
        assertEquals(seen, events.size());
    }
}
