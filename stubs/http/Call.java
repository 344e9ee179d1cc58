// Stand-in for the in-house HTTP client: one request, run once (in the background with enqueue, or now with execute).
package http;

import java.io.IOException;

public interface Call<T> {

    /** Runs the request in the background; the callback hears the result on the main thread. */
    void enqueue(ResponseCallback<T> callback);

    Response<T> execute() throws IOException;

    void cancel();

    boolean isCanceled();
}
