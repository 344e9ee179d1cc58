/*
 * Wraps a response callback so that a failure resends the request before the wrapped callback is
 * told of it, while successes pass straight through.
 */
package api.retry;

import app.core.net.api.client.NetworkClient.ResponseCallback;
import app.core.net.api.request.RetryableRequest;

public class RetryCallback<T> implements ResponseCallback<T> {
    public int maxRetries;
    public int retryCount;
    public ResponseCallback<T> callback;

    public RetryCallback(int maxRetries, ResponseCallback<T> callback) {
        this.maxRetries = maxRetries;
        this.callback = callback;
        this.retryCount = 0;
    }

    @Override
    public void onResponseSuccess(T response, Object requestModel, boolean confirmationMessage) {
        if (callback != null) {
            callback.onResponseSuccess(response, requestModel, confirmationMessage);
        }
    }

    @Override
    public void onResponseFailure(Exception e, Object request) {
        if (callback != null) {
            // With maxRetries 2, the first two failures each resend the request, and the third
            // reaches the wrapped callback.
            if (retryCount < maxRetries) {
                retryCount++;
                // Retry the request
                if (request instanceof RetryableRequest) {
                    RetryableRequest retryableRequest = (RetryableRequest) request;
                    retryableRequest.sendRequest();
                } else {
                    callback.onResponseFailure(e, request);
                }
            } else {
                callback.onResponseFailure(e, request);
            }
        }
    }
}
