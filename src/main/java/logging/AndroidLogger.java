/*
 * Maps java.util.logging levels onto Android Log calls under the tag [LiveEventBus]. SEVERE goes
 * to error, WARNING to warn, INFO to info and CONFIG to debug, OFF logs nothing, and any other
 * level, such as FINE, goes to verbose.
 */
package logging;

import android.util.Log;

import java.util.logging.Level;

public class AndroidLogger implements Logger {

    @Override
    public void logMessage(Level level, String message) {
        String tag = "[LiveEventBus]";
        // Levels are compared by identity, so only the standard Level constants match their
        // branches.
        if (level == Level.SEVERE)
            Log.e(tag, message);
        else if (level == Level.WARNING)
            Log.w(tag, message);
        else if (level == Level.INFO)
            Log.i(tag, message);
        else if (level == Level.CONFIG)
            Log.d(tag, message);
        else if (level == Level.OFF) {

        } else
            Log.v(tag, message);
    }

    @Override
    public void logThrowable(Level level, String message, Throwable th) {
        String tag = "[LiveEventBus]";
        if (level == Level.SEVERE)
            Log.e(tag, message, th);
        else if (level == Level.WARNING)
            Log.w(tag, message, th);
        else if (level == Level.INFO)
            Log.i(tag, message, th);
        else if (level == Level.CONFIG)
            Log.d(tag, message, th);
        else if (level == Level.OFF) {

        } else
            Log.v(tag, message, th);
    }
}
