package app.main.core.util;

import android.util.Log;

/**
 * Records exceptions that the app catches and does not rethrow.
 */
public final class ExceptionLogger {
    public static final ExceptionLogger instance = new ExceptionLogger();

    private static final String TAG = "exception";

    public final void log(Throwable exception) {
        Log.e(TAG, String.valueOf(exception.getMessage()), exception);
    }
}
