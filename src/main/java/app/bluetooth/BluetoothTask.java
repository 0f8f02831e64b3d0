/*
 * Runs one of two jobs chosen by kind, with its three inputs stored untyped and cast inside
 * invoke. Kind 0 reads a socket's input for a role and sends each chunk to the activity as a data
 * event. When reading stops, it reports the disconnect and closes the socket, then returns Unit.
 * Any other kind reads the holder's lazy values and passes the factory a mode taken from the
 * config, using the config only while it is enabled.
 */
package app.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import cameramode.LazyValue;
import cameramode.ModeConfig;

import app.channel.CameraGraphHolder;
import app.channel.LazyHolder;

import com.talvobex.instrument.poovathal_app.MainActivity;

import connection.ConnectionFactory;

import function.Producer;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;

public final class BluetoothTask implements Producer {
    /**
     * Selects the branch in invoke: 0 runs the socket reader and any other value runs the factory
     * call. The fields first, second and third must hold the types that branch casts them to, or
     * invoke throws ClassCastException.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public BluetoothTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                BluetoothSocket socket = (BluetoothSocket) this.first;
                MainActivity activity = (MainActivity) this.second;
                String role = (String) this.third;
                // One buffer is reused across reads, and each read returns at most 1024 bytes, so
                // a longer message arrives as several data events.
                byte[] buffer = new byte[1024];
                // Forwards received data until the stream ends, the socket drops or the role gets another socket.
                try {
                    while (socket.isConnected() && activity.sockets.get(role) == socket) {
                        InputStream input = socket.getInputStream();
                        int read = input.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        // A zero-byte read sends nothing and loops again.
                        if (read > 0) {
                            String data = new String(buffer, 0, read, StandardCharsets.UTF_8);
                            activity.sendEvent(MapsKt.mapOf(new Pair("type", "data"), new Pair("role", role), new Pair("data", data)));
                        }
                    }
                } catch (Exception ignored) {
                    // A failed read ends the session like the end of the stream.
                } finally {
                    // Only a reader whose socket is still registered for the role removes it and
                    // sends connected=false, so a role that already holds a newer socket keeps it
                    // and gets no disconnect event.
                    if (activity.sockets.get(role) == socket) {
                        activity.sockets.remove(role);
                        activity.sendEvent(MapsKt.mapOf(new Pair("type", "connection"), new Pair("role", role), new Pair("connected", Boolean.FALSE)));
                    }
                    // The socket is closed in every case, whether or not it was still registered.
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                LazyHolder holder = (LazyHolder) this.first;
                ConnectionFactory factory = (ConnectionFactory) this.second;
                CameraGraphHolder graphHolder = (CameraGraphHolder) this.third;
                // The config is used only while the state value is enabled; otherwise it is null
                // and the mode falls back to 0.
                ModeConfig config = ((LazyValue) holder.state.getValue()).isEnabled() ? (ModeConfig) holder.modeConfig.getValue() : null;
                int mode;
                // Modes 0 and 1 are kept, and any other config mode is passed on as it is, so 2
                // stays 2.
                if (config != null) {
                    mode = config.mode;
                    if (mode == 1) {
                        mode = 1;
                    } else if (mode != 0) {
                        if (mode == 0 || mode == 1) {
                            Log.e("CXCP", "Custom operating mode " + mode + " conflicts with standard modes");
                            throw new IllegalArgumentException(Unit.INSTANCE.toString());
                        }
                    } else {
                        mode = 0;
                    }
                } else {
                    mode = 0;
                }
                return factory.create(mode, config, false, graphHolder, null, (Map) holder.parameters.getValue(), (Map) holder.extraParameters.getValue());
            }
        }
    }
}
