package logging;

import java.util.logging.Level;

public interface Logger {

    /**
     * Implement this to log a message.
     *
     * @param level   A log level constant
     * @param message A message to log
     */
    void logMessage(Level level, String message);

    /**
     * Implement this to log a throwable with a message.
     *
     * @param level   A log level constant
     * @param message A message to log
     * @param th      An error to log
     */
    void logThrowable(Level level, String message, Throwable th);
}
