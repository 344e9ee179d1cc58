package app.vpn.sdk.stats.api;

/**
 * Receives each event the stats SDK sends, next to the upload.
 */
public interface EventSink {
    void onEvent(String eventCode, java.util.Map<String, String> params);
}
