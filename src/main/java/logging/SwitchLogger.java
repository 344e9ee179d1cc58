/*
 * Forwards both kinds of log call to the wrapped logger only while enabled is true. Setting
 * enabled to false silences output without replacing the delegate.
 */
package logging;

import java.util.logging.Level;

public class SwitchLogger implements Logger {

    public boolean enabled = true;

    /**
     * A null delegate throws on the first call made while logging is enabled.
     */
    public Logger delegate;

    public SwitchLogger(Logger delegate) {
        this.delegate = delegate;
    }

    @Override
    public void logMessage(final Level level, final String message) {
        if (enabled)
            delegate.logMessage(level, message);
    }

    @Override
    public void logThrowable(final Level level, final String message, final Throwable th) {
        if (enabled)
            delegate.logThrowable(level, message, th);
    }
}
