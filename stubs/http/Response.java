// Stand-in for the in-house HTTP client: an HTTP response with its parsed body.
package http;

public final class Response<T> {
    private final int code;
    private final String message;
    private final T body;

    public Response(int code, String message, T body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    /** The parsed body; null when the request failed or the body could not be parsed. */
    public T body() {
        return body;
    }
}
