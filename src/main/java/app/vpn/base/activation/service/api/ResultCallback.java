package app.vpn.base.activation.service.api;

/**
 * Told how a request of the activation service ended.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
