package app.vpn.core.common;

import android.util.Log;

/**
 * Writes one line to the debug log.
 */
public final class AppLogger {
    public static void log(String text) {
        Log.d("AppLogger", text);
    }
}
