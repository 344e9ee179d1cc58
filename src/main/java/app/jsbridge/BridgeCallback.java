package app.jsbridge;

/**
 * Answers one JS bridge call; the page's callback receives the text.
 */
public interface BridgeCallback {
    void onResult(String data);
}
