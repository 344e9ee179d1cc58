package app.core.net.api.request;

/**
 * A request that can be sent again after a failure (api/retry/RetryCallback).
 */
public interface RetryableRequest {
    void sendRequest();
}
