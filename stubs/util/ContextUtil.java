/*
 * Unlike CameraX's ContextUtil, this keeps no attribution tag from the given context.
 */
package util;

import android.content.Context;

/**
 * Stand-in for CameraX's ContextUtil.
 */
public final class ContextUtil {
    public static Context resolve(Context context) {
        return context.getApplicationContext();
    }
}
