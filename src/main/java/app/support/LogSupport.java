/*
 * Every default method casts this to Loggable, so an implementer that isn't a Loggable throws
 * ClassCastException on its first log call. The helpers fix the remote and verbose flags per
 * level. log(text) and logInfo print only under debug but always forward to ExceptionReporter,
 * while logDebug and logVerbose print only under debug and stay local. logRemote always does both,
 * and the error forms always print and forward unless remote is passed false.
 */
package app.support;

import kotlin.jvm.internal.Intrinsics;

/**
 * Implementers supply a tag, and the extensions route everything through LogManager under that
 * tag. Loggable (Kotlin) adds the tag; the defaults here are what its Kotlin and Java implementers
 * call.
 */
public interface LogSupport {

    class LoggableExtensions {
        /**
         * remote passes through unchanged, so false keeps the error in Logcat only.
         */
        public static void log(Loggable loggable, String text, Throwable exception, boolean remote) {
            Intrinsics.checkNotNullParameter(text, "text");
            Intrinsics.checkNotNullParameter(exception, "exception");
            LogManager.instance.logErrorMessage(loggable.getTAG(), text, exception, remote);
        }

        // Bit 4 of the mask selects the default for remote.
        public static void logWithDefaults(Loggable loggable, String text, Throwable exception, boolean remote, int defaultsMask, Object superMarker) {
            // A non-null marker marks a super call, which this form can't serve, so it throws
            // before logging.
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: log");
            }
            // Mask 4 forces remote true: mask 4 with remote false still forwards.
            loggable.log(text, exception, (defaultsMask & 4) != 0 ? true : remote);
        }
    
        public static void logDebug(Loggable loggable, String text) {
            Intrinsics.checkNotNullParameter(text, "text");
            // Mask 8 forces verbose false and remote is false, so this prints only when debug
            // logging is on and never forwards.
            LogManager.logMessageDefaults(LogManager.instance, loggable.getTAG(), text, false, false, 8, null);
        }
    
        public static void logDebugTraced(Loggable loggable, String text) {
            Intrinsics.checkNotNullParameter(text, "text");
            // Differs from logDebug only in remote true, so the text reaches ExceptionReporter
            // even when Logcat stays silent.
            LogManager.logMessageDefaults(LogManager.instance, loggable.getTAG(), text, true, false, 8, null);
        }
    
        public static void logErrorDetailed(Loggable loggable, String text, Throwable exception) {
            Intrinsics.checkNotNullParameter(text, "text");
            Intrinsics.checkNotNullParameter(exception, "exception");
            // Mask 8 turns remote on, so these errors are always forwarded.
            LogManager.logErrorMessageDefaults(LogManager.instance, loggable.getTAG(), text, exception, false, 8, null);
        }
    
        public static void logException(Loggable loggable, Throwable exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            LogManager manager = LogManager.instance;
            String tag = loggable.getTAG();
            String message = exception.getMessage();
            // A null exception message becomes an empty text, since logErrorMessage rejects null
            // text.
            LogManager.logErrorMessageDefaults(manager, tag, message == null ? "" : message, exception, false, 8, null);
        }
    
        public static void logThrowable(Loggable loggable, Throwable exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            // Dispatches through the interface method, so an implementer's override of
            // logException applies.
            loggable.logException(exception);
        }
    
        public static void logRemote(Loggable loggable, String text) {
            Intrinsics.checkNotNullParameter(text, "text");
            // Both flags true: always printed and always forwarded.
            LogManager.instance.logMessage(loggable.getTAG(), text, true, true);
        }
    
        public static void logVerbose(Loggable loggable, String text) {
            Intrinsics.checkNotNullParameter(text, "text");
            // Same arguments as logDebug, so the two behave identically.
            LogManager.logMessageDefaults(LogManager.instance, loggable.getTAG(), text, false, false, 8, null);
        }

        public static void logError(Loggable loggable, String text, Throwable exception, boolean remote) {
            log(loggable, text, exception, remote);
        }

        public static void logExceptionMessage(Loggable loggable, Throwable exception) {
            logException(loggable, exception);
        }

        public static void logInfo(Loggable loggable, String text) {
            logDebugTraced(loggable, text);
        }
    }

    /**
     * The same helpers under the name Kotlin's compiled form gives them.
     */
    final class DefaultImpls extends LoggableExtensions {
        /**
         * Same mask and marker rules as logWithDefaults.
         */
        public static void log$default(Loggable loggable, String text, Throwable exception, boolean remote, int defaultsMask, Object superMarker) {
            logWithDefaults(loggable, text, exception, remote, defaultsMask, superMarker);
        }
    }

    default void log(String text, Throwable exception, boolean remote) {
        LoggableExtensions.log((Loggable) this, text, exception, remote);
    }

    default void log(String text, Throwable exception) {
        // Defaults remote to true, so the error is forwarded.
        log(text, exception, true);
    }

    default void log(String text) {
        // Goes through logDebugTraced: always forwarded, printed only under debug.
        LoggableExtensions.logDebugTraced((Loggable) this, text);
    }

    default void logException(Throwable exception) {
        LoggableExtensions.logException((Loggable) this, exception);
    }

    default void logException(String text, Throwable exception) {
        // Same route as logError below.
        LoggableExtensions.logErrorDetailed((Loggable) this, text, exception);
    }

    default void logDebug(String text) {
        LoggableExtensions.logDebug((Loggable) this, text);
    }

    default void logInfo(String text) {
        LoggableExtensions.logInfo((Loggable) this, text);
    }

    default void info(String text) {
        logInfo(text);
    }

    default void debug(String text) {
        logDebug(text);
    }

    default void logVerbose(String text) {
        LoggableExtensions.logVerbose((Loggable) this, text);
    }

    default void logError(String text, Throwable exception) {
        LoggableExtensions.logErrorDetailed((Loggable) this, text, exception);
    }
}
