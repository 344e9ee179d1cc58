package lib.core.base.net.http;

import okhttp3.OkHttpClient;

/**
 * Shared settings applied to every OkHttp client of the feedback networking: retry on
 * connection failure.
 */
public final class HttpClientConfig {
    private static final HttpClientConfig INSTANCE = new HttpClientConfig();

    private HttpClientConfig() {
    }

    public static HttpClientConfig getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder configure(OkHttpClient.Builder builder) {
        return builder.retryOnConnectionFailure(true);
    }
}
