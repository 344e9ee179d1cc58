package app.jsbridge;

/**
 * Native handler of one call that the page makes through the JS bridge.
 */
public interface BridgeHandler {
    void handle(String data, BridgeCallback callback);
}
