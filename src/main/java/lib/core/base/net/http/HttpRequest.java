package lib.core.base.net.http;

/**
 * The feedback networking's request callbacks.
 */
public final class HttpRequest {
    private HttpRequest() {
    }

    /**
     * The outcome of one request; request is the request object that answered.
     */
    public interface LogReporterCallBack<T> {
        void onResponseFailure(Exception e, Object request);

        void onResponseSuccess(T result, Object request, boolean fromCache);
    }
}
