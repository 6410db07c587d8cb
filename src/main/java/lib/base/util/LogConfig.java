/*
 * Wraps logcat: debug and info lines are written only while the static debug flag is on, and error
 * lines always. String.valueOf turns a null message into "null".
 */
package lib.base.util;

import android.util.Log;

/**
 * 应用日志：调试与信息日志只在 debug 为真时输出，错误日志总是输出
 */
public final class LogConfig {
    /**
     * Off by default. It is public and mutable, so any code can switch verbose logging on for the
     * whole app.
     */
    public static boolean debug = false;

    public static void log(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
