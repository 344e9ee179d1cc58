package app.core.service.log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.vpn.sdk.log.upload.LogApi;
import app.vpn.sdk.log.upload.LogRequest;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The log uploader. Events wait in one queue until report() posts them, as a JSON array, to the
 * configured log host; a failed post puts them back for the next report.
 */
public class LogImpl implements LogApi {
    private static final List<String> pending = new ArrayList<>();
    private static final ExecutorService uploader = Executors.newSingleThreadExecutor();
    private static final OkHttpClient client = new OkHttpClient();
    private static volatile LogRequest config;

    /** Queues one event, already in JSON. */
    public static void enqueue(String event) {
        synchronized (pending) {
            pending.add(event);
        }
    }

    @Override
    public void setConfig(LogRequest request) {
        config = request;
    }

    /**
     * Sends the queued events on the upload thread. Nothing is sent before setConfig, or while
     * uploads are off.
     */
    @Override
    public void report() {
        uploader.execute(LogImpl::upload);
    }

    private static void upload() {
        LogRequest request = config;
        if (request == null || !request.enabled) {
            return;
        }
        List<String> batch;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        String body = "[" + String.join(",", batch) + "]";
        Request post = new Request.Builder()
                .url(request.getUrl())
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body))
                .build();
        try (Response response = client.newCall(post).execute()) {
            if (request.debug) {
                android.util.Log.d("log-upload", response.code() + " " + body);
            }
            if (!response.isSuccessful()) {
                requeue(batch);
            }
        } catch (Exception e) {
            requeue(batch);
        }
    }

    private static void requeue(List<String> batch) {
        synchronized (pending) {
            pending.addAll(0, batch);
        }
    }
}
