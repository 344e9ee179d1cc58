package app.core.service.activation.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnorio.feature.activation.publish.entity.DidEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.core.module.config.service.EventLogger;
import app.core.service.base.api.ActivationCallback;
import app.core.service.network.impl.NetworkImpl;
import app.feature.activation.data.ActivationDataReader;
import app.vpn.base.activation.service.ActivationService;
import app.vpn.base.activation.service.api.request.Request;
import app.vpn.sdk.stats.api.ApplicationProvider;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * AppDispatcher's implementation of ActivationCallback, and the device activation: the device id
 * is registered at the app's API host (the did path gives the did and the signature parts, the
 * install path is told once per install, the signin path gives the token), and the result is kept
 * in the "activation" preferences that ActivationDataReader reads. Every reply is
 * {"status", "msg", "data"}; a status other than 1 is kept as the error code.
 */
public class ActivationImpl implements ActivationCallback, ActivationService {
    // The app's API host, as InitHelper.apiHost.
    private static final String HOST = System.getProperty("app.server.local", "https://api.vpnservice.example");
    private static final int ATTEMPTS_ON_FAIL = 3;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(NetworkImpl.PARAMS)
            .build();
    private final Gson gson = new Gson();
    private volatile Request lastRequest;

    @Override
    public void activate(final Request request) {
        lastRequest = request;
        new Thread(() -> run(request, request.forceRefresh), "activation").start();
    }

    @Override
    public void refresh() {
        final Request request = lastRequest;
        if (request != null) {
            new Thread(() -> run(request, true), "activation").start();
        }
    }

    private void run(Request request, boolean force) {
        SharedPreferences prefs = EventLogger.get(ApplicationProvider.class).getContext()
                .getSharedPreferences(ActivationDataReader.PREFS, Context.MODE_PRIVATE);
        // A kept registration answers at once unless the host must be asked again.
        if (request.useCache && !force && prefs.getString("id", null) != null) {
            DidEntity cached = new DidEntity();
            cached.did = prefs.getString("id", null);
            cached.token = prefs.getString("token", null);
            cached.prefix = prefs.getString("prefix", "");
            cached.suffix = prefs.getString("suffix", "");
            if (request.callback != null) request.callback.onSuccess(cached);
            return;
        }
        int attempts = request.retryOnFail ? ATTEMPTS_ON_FAIL : 1;
        Exception failure = null;
        for (int i = 0; i < attempts; i++) {
            try {
                DidEntity entity = register(request, prefs);
                if (request.callback != null) request.callback.onSuccess(entity);
                return;
            } catch (Exception e) {
                failure = e;
            }
        }
        if (request.callback != null) request.callback.onFailure(failure);
    }

    private DidEntity register(Request request, SharedPreferences prefs) throws IOException {
        boolean installed = prefs.getString("id", null) != null;
        FormBody.Builder form = new FormBody.Builder()
                .add("device_id", String.valueOf(request.deviceId))
                .add("app_id", String.valueOf(request.appId))
                .add("main_process", String.valueOf(request.mainProcess));
        DidEntity entity = gson.fromJson(post(request.didUrl, form.build(), prefs), DidEntity.class);
        FormBody device = new FormBody.Builder()
                .add("did", String.valueOf(entity.did))
                .add("device_id", String.valueOf(request.deviceId))
                .build();
        if (!installed) {
            post(request.installUrl, device, prefs);
        }
        if (request.autoActivate) {
            DidEntity signin = gson.fromJson(post(request.signinUrl, device, prefs), DidEntity.class);
            entity.token = signin.token;
        }
        prefs.edit()
                .putString("id", entity.did)
                .putString("token", entity.token)
                .putString("prefix", entity.prefix == null ? "" : entity.prefix)
                .putString("suffix", entity.suffix == null ? "" : entity.suffix)
                .putInt("error_code", 0)
                .apply();
        return entity;
    }

    /**
     * Posts the form to the path at the host and gives the reply's data; a failed status is kept
     * as the error code and thrown.
     */
    private JsonObject post(String path, FormBody body, SharedPreferences prefs) throws IOException {
        okhttp3.Request call = new okhttp3.Request.Builder().url(HOST + path).post(body).build();
        try (Response response = client.newCall(call).execute()) {
            if (response.body() == null) throw new IOException("empty reply from " + path);
            JsonObject reply = gson.fromJson(response.body().string(), JsonObject.class);
            int status = reply.has("status") ? reply.get("status").getAsInt() : -1;
            if (status != 1) {
                prefs.edit().putInt("error_code", status).apply();
                throw new IOException(path + " status " + status);
            }
            return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : new JsonObject();
        }
    }
}
