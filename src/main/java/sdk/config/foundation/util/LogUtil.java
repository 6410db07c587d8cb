/*
 * Thin wrapper over android.util.Log: debug and info lines are written only while the static debug
 * flag is true, errors always, and null messages are logged as the text "null".
 */
package sdk.config.foundation.util;

import android.util.Log;

/**
 * SDK 侧日志
 */
public final class LogUtil {
    public static boolean debug = true;

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
