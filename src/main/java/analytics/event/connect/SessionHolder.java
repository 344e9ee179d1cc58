/*
 * Holds the process-wide current session id, which ConnectLogBuilder.shouldSkip compares against.
 */
package analytics.event.connect;

public final class SessionHolder {
    public static String sessionId = "";
}
