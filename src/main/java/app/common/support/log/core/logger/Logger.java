/*
 * Passes each tag and message unchanged to the android.util.Log call of its level: debug, d and
 * log go to Log.d, info and i to Log.i, w to Log.w, and error and e to Log.e, with the throwable
 * forwarded where one is given.
 */
package app.common.support.log.core.logger;

import android.util.Log;

/**
 * Static logging helpers over android.util.Log.
 */
public final class Logger {
    /**
     * Private, so the class is used only through its static methods.
     */
    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * Logs at debug level.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
