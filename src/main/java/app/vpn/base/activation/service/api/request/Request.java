/*
 * Holds one activation's settings in final fields. The package-private constructor copies every
 * builder field once, so later changes to the builder do not reach a Request that is already
 * built.
 */
package app.vpn.base.activation.service.api.request;

import com.garnorio.feature.activation.publish.entity.DidEntity;

import app.vpn.base.activation.service.api.ResultCallback;

/**
 * One device activation: who asks, the host paths it goes to, how, and whom to tell. Made by
 * RequestBuilder.
 */
public final class Request {
    public final boolean mainProcess;
    public final String deviceId;
    public final String didUrl;
    public final String installUrl;
    public final String signinUrl;
    public final boolean autoActivate;
    public final boolean forceRefresh;
    public final boolean useCache;
    public final boolean debug;
    public final boolean retryOnFail;
    public final String appId;
    /**
     * Told the DidEntity or the failure when the activation ends; it is null if the builder never
     * set it.
     */
    public final ResultCallback<DidEntity> callback;

    /**
     * Package-private, so Requests are made only through RequestBuilder.build(); fields the
     * builder never set arrive as false or null.
     */
    Request(RequestBuilder builder) {
        mainProcess = builder.mainProcess;
        deviceId = builder.deviceId;
        didUrl = builder.didUrl;
        installUrl = builder.installUrl;
        signinUrl = builder.signinUrl;
        autoActivate = builder.autoActivate;
        forceRefresh = builder.forceRefresh;
        useCache = builder.useCache;
        debug = builder.debug;
        retryOnFail = builder.retryOnFail;
        appId = builder.appId;
        callback = builder.callback;
    }
}
