/*
 * Runs the app's main activity under Robolectric with one fake bonded Bluetooth device, then
 * drives its channels directly: it subscribes to the event channel and calls bondedDevices on the
 * method channel, printing whatever reaches each callback. Permissions and the bonded set are put
 * in place before setup builds the activity, and the main looper is idled last.
 */
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import channels.CallResult;

import com.talvobex.instrument.poovathal_app.MainActivity;

import common.MessageCall;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity under Robolectric and plays the Dart side: listens for Bluetooth events,
 * asks for the bonded devices and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        // Granted on the shadow application so permission checks made while the activity runs
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice scale = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(scale).setName("Scale");
        shadowOf(scale).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Set.of(scale));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.listen(activity.eventChannelName, event -> System.out.println("event: " + event));
        activity.invokeMethod(activity.methodChannelName, new MessageCall("bondedDevices", null), new CallResult() {
            public void success(Object result) {
                System.out.println("bondedDevices: " + result);
            }

            public void error(String code, String message, Object details) {
                System.out.println("error: " + code + " " + message);
            }

            public void notImplemented() {
                System.out.println("not implemented");
            }
        });
        // Runs every task queued on the main looper, so replies or events posted there are printed
        // before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
