package support;

import android.util.Log;

/**
 * Stand-in for the camera pipe's error log check.
 */
public final class CameraLog {
    public static boolean isErrorEnabled() {
        return Log.isLoggable("CXCP", Log.ERROR);
    }
}
