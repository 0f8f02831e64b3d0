package platform;

import android.util.Log;

/**
 * Stand-in for the camera pipe's debug log check.
 */
public final class LogGate {
    public static boolean isEnabled(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }
}
