/*
 * Turns Bluetooth broadcast intents into event maps sent through the activity. A found device is
 * reported with its name, its address and whether it is bonded. A bond state change is reported as
 * a pairing event. When the activity holds a PairingState under that address, its flag is set and
 * its latch is released, so a thread waiting on it can go on.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talvobex.instrument.poovathal_app.MainActivity;

import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class DeviceDiscoveryReceiver extends BroadcastReceiver {
    /**
     * Receives every event through sendEvent and supplies pendingRequests, the map of pairing
     * states keyed by device address.
     */
    public final MainActivity activity;

    public DeviceDiscoveryReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent, or one without an action, is ignored.
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            if (action.equals("android.bluetooth.device.action.FOUND")) {
                BluetoothDevice device;
                // From API 33 the device extra is read with its class; older releases use
                // getParcelableExtra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
                } else {
                    device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                }
                // A FOUND intent that lacks the device extra sends no event.
                if (device != null) {
                    String name = device.getName();
                    // A device with no name is reported as "Unknown device"; bonded is true only
                    // for BOND_BONDED.
                    this.activity.sendEvent(MapsKt.mapOf(new Pair("type", "device"), new Pair("name", name != null ? name : "Unknown device"), new Pair("address", device.getAddress()), new Pair("bonded", Boolean.valueOf(device.getBondState() == BluetoothDevice.BOND_BONDED))));
                }
            } else if (Objects.equals(intent != null ? intent.getAction() : null, "android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                BluetoothDevice device;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
                } else {
                    device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                }
                if (device != null) {
                    // Missing extras default to BOND_NONE, so an intent without them sends no event.
                    int bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", BluetoothDevice.BOND_NONE);
                    int prevState = intent.getIntExtra("android.bluetooth.device.extra.PREVIOUS_BOND_STATE", BluetoothDevice.BOND_NONE);
                    // State is null when no pairing request is pending for this address, and the
                    // pairing event is still sent in that case.
                    PairingState state = (PairingState) this.activity.pendingRequests.get(device.getAddress());
                    if (bondState == BluetoothDevice.BOND_NONE) {
                        // BOND_NONE is reported only when the previous state was BOND_BONDING, so
                        // a pairing that ends without bonding shows as cancelled, while a drop
                        // from BOND_BONDED to BOND_NONE sends nothing.
                        if (prevState == BluetoothDevice.BOND_BONDING) {
                            if (state != null) {
                                // The flag is set before countDown, so a thread that returns from
                                // await sees cancelled=true.
                                state.cancelled = true;
                            }
                            if (state != null && state.connectLatch != null) {
                                state.connectLatch.countDown();
                            }
                            this.activity.sendEvent(MapsKt.mapOf(new Pair("type", "pairing"), new Pair("address", device.getAddress()), new Pair("state", "cancelled")));
                        }
                    } else if (bondState == BluetoothDevice.BOND_BONDING) {
                        // The bonding state only informs listeners and leaves the latch untouched.
                        this.activity.sendEvent(MapsKt.mapOf(new Pair("type", "pairing"), new Pair("address", device.getAddress()), new Pair("state", "bonding")));
                    } else if (bondState == BluetoothDevice.BOND_BONDED) {
                        if (state != null) {
                            // The latch starts at 1, so after the first countDown further calls
                            // change nothing and await returns at once.
                            state.bonded = true;
                        }
                        if (state != null && state.connectLatch != null) {
                            state.connectLatch.countDown();
                        }
                        this.activity.sendEvent(MapsKt.mapOf(new Pair("type", "pairing"), new Pair("address", device.getAddress()), new Pair("state", "bonded")));
                    }
                }
            }
        }
    }
}
