package app.core.net.api.client;

/**
 * Network client; only its response callback is used here (api/retry/RetryCallback).
 */
public interface NetworkClient {

    /**
     * Receives the outcome of one request; request is the request model that was sent.
     */
    interface ResponseCallback<T> {
        void onResponseSuccess(T response, Object request, boolean confirmationMessage);

        void onResponseFailure(Exception e, Object request);
    }
}
