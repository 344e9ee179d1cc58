package app.core.service.base.api;

/**
 * The device account from activation.
 */
public interface AccountInfo {
    String getId();

    String getToken();

    String getAndroidId();
}
