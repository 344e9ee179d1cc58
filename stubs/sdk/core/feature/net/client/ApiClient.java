// Stand-in for the in-house ad mediation SDK core: its HTTP client.
package sdk.core.feature.net.client;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Map;

import http.Call;
import http.Response;
import http.ResponseCallback;
import http.annotation.GetRequest;
import http.annotation.QueryMap;
import http.annotation.UrlParam;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Builds an implementation of an interface annotated with http.annotation.* that runs each call as a real HTTP
 * request (OkHttp) and parses the JSON body (Gson).
 */
public class ApiClient {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    private final HttpUrl baseUrl;

    public ApiClient(String baseUrl) {
        this.baseUrl = HttpUrl.get(baseUrl);
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            return new HttpCall<>(buildRequest(method, args), resultType(method));
        });
    }

    private Request buildRequest(Method method, Object[] args) {
        GetRequest get = method.getAnnotation(GetRequest.class);
        if (get == null) {
            throw new IllegalArgumentException("only @GetRequest methods are supported: " + method);
        }
        HttpUrl url = get.value().isEmpty() ? baseUrl : baseUrl.resolve(get.value());
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation a : annotations[i]) {
                if (a instanceof UrlParam) {
                    if (args[i] == null) {
                        throw new IllegalArgumentException("@UrlParam parameter is null");
                    }
                    url = baseUrl.resolve(args[i].toString());
                }
            }
        }
        if (url == null) {
            throw new IllegalArgumentException("malformed url for " + method);
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation a : annotations[i]) {
                if (a instanceof QueryMap && args[i] != null) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) args[i]).entrySet()) {
                        builder.addQueryParameter(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                    }
                }
            }
        }
        return new Request.Builder().url(builder.build()).get().build();
    }

    /** T of the method's Call<T>. */
    private static Type resultType(Method method) {
        Type type = method.getGenericReturnType();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    private static final class HttpCall<T> implements Call<T> {
        private final okhttp3.Call call;
        private final Type type;
        private final Handler main = new Handler(Looper.getMainLooper());

        HttpCall(Request request, Type type) {
            this.call = client.newCall(request);
            this.type = type;
        }

        @Override
        public void enqueue(ResponseCallback<T> callback) {
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call c, IOException e) {
                    main.post(() -> callback.onFailure(HttpCall.this, e));
                }

                @Override
                public void onResponse(okhttp3.Call c, okhttp3.Response raw) {
                    Response<T> response;
                    try {
                        response = convert(raw);
                    } catch (IOException | JsonParseException e) {
                        main.post(() -> callback.onFailure(HttpCall.this, e));
                        return;
                    }
                    main.post(() -> callback.onResponse(HttpCall.this, response));
                }
            });
        }

        @Override
        public Response<T> execute() throws IOException {
            return convert(call.execute());
        }

        private Response<T> convert(okhttp3.Response raw) throws IOException {
            try (ResponseBody body = raw.body()) {
                T value = null;
                if (raw.isSuccessful() && body != null) {
                    value = gson.fromJson(body.string(), type);
                }
                return new Response<>(raw.code(), raw.message(), value);
            }
        }

        @Override
        public void cancel() {
            call.cancel();
        }

        @Override
        public boolean isCanceled() {
            return call.isCanceled();
        }
    }
}
