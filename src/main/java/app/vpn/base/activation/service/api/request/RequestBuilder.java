/*
 * Collects the settings for a Request. Each setter stores one value and returns this so the calls
 * chain, and build() copies the current values into a new Request. The fields have package access
 * so Request's constructor can read them directly. A builder can be reused, and each build() takes
 * its own snapshot, so a Request built before a later setter call keeps the earlier value.
 */
package app.vpn.base.activation.service.api.request;

import com.garnorio.feature.activation.publish.entity.DidEntity;

import app.vpn.base.activation.service.api.ResultCallback;

/**
 * Collects the settings of one device activation.
 */
public final class RequestBuilder {
    /**
     * Fields that are never set keep Java's defaults: false for the flags and null for the strings
     * and the callback.
     */
    boolean mainProcess;
    String deviceId;
    String didUrl;
    String installUrl;
    String signinUrl;
    boolean autoActivate;
    boolean forceRefresh;
    boolean useCache;
    boolean debug;
    boolean retryOnFail;
    String appId;
    ResultCallback<DidEntity> callback;

    public RequestBuilder isMainProcess(boolean mainProcess) {
        this.mainProcess = mainProcess;
        return this;
    }

    public RequestBuilder setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public RequestBuilder setDidUrl(String didUrl) {
        this.didUrl = didUrl;
        return this;
    }

    public RequestBuilder setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
        return this;
    }

    public RequestBuilder setSigninUrl(String signinUrl) {
        this.signinUrl = signinUrl;
        return this;
    }

    public RequestBuilder setAutoActivate(boolean autoActivate) {
        this.autoActivate = autoActivate;
        return this;
    }

    public RequestBuilder setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }

    public RequestBuilder setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public RequestBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public RequestBuilder setRetryOnFail(boolean retryOnFail) {
        this.retryOnFail = retryOnFail;
        return this;
    }

    public RequestBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public RequestBuilder setCallback(ResultCallback<DidEntity> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Builds even when nothing was set, because no field is checked here, so a missing URL or
     * callback shows up only where the Request is used.
     */
    public Request build() {
        return new Request(this);
    }
}
