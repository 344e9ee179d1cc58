package app.core.service.network.impl;

import com.garnorio.feature.network.publish.config.AppNetConfig;

import java.util.HashMap;
import java.util.Map;

import app.core.service.provider.api.SessionProvider;
import app.core.service.provider.impl.network.NetworkProvider;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

/**
 * Keeps the network layer's settings for the whole process; the last init wins.
 */
public class NetworkImpl implements NetworkProvider, SessionProvider {
    private static volatile AppNetConfig config;

    /**
     * The network layer's clients send each request with the provider's public and extra params,
     * and the debug bucket when one is set, in its query.
     */
    public static final Interceptor PARAMS = chain -> {
        AppNetConfig current = getConfig();
        if (current == null) return chain.proceed(chain.request());
        Map<String, String> params = new HashMap<>();
        if (current.paramProvider != null) {
            params.putAll(current.paramProvider.getAllPublicParams());
            params.putAll(current.paramProvider.getExtraPublicParam());
        }
        if (current.debugBucketId != 0) params.put("bucket", String.valueOf(current.debugBucketId));
        HttpUrl.Builder url = chain.request().url().newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) url.setQueryParameter(param.getKey(), param.getValue());
        return chain.proceed(chain.request().newBuilder().url(url.build()).build());
    };

    public static AppNetConfig getConfig() {
        return config;
    }

    @Override
    public void init(AppNetConfig config) {
        NetworkImpl.config = config;
    }
}
