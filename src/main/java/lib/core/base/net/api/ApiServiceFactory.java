/*
 * Builds Retrofit service proxies for one base URL. They use an OkHttp client with
 * HttpClientConfig's settings, and Gson converts request and response bodies.
 */
package lib.core.base.net.api;

import lib.core.base.net.http.HttpClientConfig;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services against one host, answering in JSON.
 */
public final class ApiServiceFactory {
    private final Retrofit retrofit;

    public ApiServiceFactory(String host) {
        OkHttpClient client = HttpClientConfig.getInstance().configure(new OkHttpClient.Builder()).build();
        retrofit = new Retrofit.Builder()
                .baseUrl(host.endsWith("/") ? host : host + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
