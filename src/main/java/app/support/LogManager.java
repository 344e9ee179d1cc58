/*
 * Logs to Logcat and, when asked, forwards messages and exceptions to ExceptionReporter on a
 * background log thread. The thread and its handler are built lazily on the first remote log.
 * Debug messages print only while debugEnabled or verbose is set; errors always print. The
 * Defaults helpers read a bit mask to swap in default arguments before delegating.
 */
package app.support;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class LogManager {
    public static final LogManager instance = new LogManager();
    
    public static final Lazy logThread$delegate = LazyKt.lazy(HandlerThreadFactory.instance);
    /**
     * Its factory reads the thread lazy through threadOf, so the first handler use also creates
     * and starts the thread.
     */
    public static final Lazy handler$delegate = LazyKt.lazy(HandlerFactory.instance);
    /**
     * Static flag shared by all callers, set through setDebugEnabled.
     */
    public static boolean debugEnabled;
    
    public final HandlerThread getLogThread() {
        return (HandlerThread) logThread$delegate.getValue();
    }

    public final Handler getHandler() {
        return (Handler) handler$delegate.getValue();
    }

    public static final HandlerThread threadOf(LogManager manager) {
        return manager.getLogThread();
    }
    
    // Bit 4 of the mask selects the default for remote, bit 8 the default for verbose.
    public static void logMessageDefaults(LogManager manager, String tag, String text, boolean remote, boolean verbose, int defaultsMask, Object marker) {
        // logMessage(tag, text) passes 12, so both flags become false and the message prints only
        // when debugEnabled is set.
        if ((defaultsMask & 4) != 0) {
            remote = false;
        }

        if ((defaultsMask & 8) != 0) {
            verbose = false;
        }

        manager.logMessage(tag, text, remote, verbose);
    }

    // Bit 8 of the mask selects the default for remote.
    public static void logErrorMessageDefaults(LogManager manager, String tag, String text, Throwable exception, boolean remote, int defaultsMask, Object marker) {
        if ((defaultsMask & 8) != 0) {
            // The three-argument logErrorMessage passes 8, so its errors are always forwarded.
            remote = true;
        }

        manager.logErrorMessage(tag, text, exception, remote);
    }
  
    public final void logMessage(String tag, String text) {
        logMessageDefaults(this, tag, text, false, false, 12, null);
    }

    public final void logErrorMessage(String tag, String text, Throwable exception) {
        logErrorMessageDefaults(this, tag, text, exception, false, 8, null);
    }

    public final void logMessage(String tag, String text, boolean remote, boolean verbose) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(text, "text");
        if (debugEnabled || verbose) {
            // The Logcat tag gets a v- prefix: tag Net appears as v-Net.
            Log.d("v-" + tag, text);
        }
        
        if (remote) {
            // Posting keeps the ExceptionReporter work off the caller's thread.
            this.getHandler().post((new TaggedLogTask(tag, text)));
        }
    }

    
    public final void logErrorMessage(String tag, String text, Throwable exception, boolean remote) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(exception, "exception");
        Log.e(tag, text, exception);
        if (remote) {
            this.getHandler().post(new TaggedErrorLogTask(tag, text, exception));
        }
    }
    
    public final void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

}
