package com.flatfish.download.exception;

/**
 * An HTTP open, read or close failure. errorType names the step ("http_open", "http_read",
 * "http_close"); responseCode is the HTTP status, or -1 when no response was had.
 */
public class DownloadHttpException extends RuntimeException {
    private final String errorType;
    private final int responseCode;

    public DownloadHttpException(String errorType, int responseCode, String url, String message, Throwable cause) {
        super(message, cause);
        this.errorType = errorType;
        this.responseCode = responseCode;
    }

    public DownloadHttpException(String errorType, int responseCode, String url, String message) {
        this(errorType, responseCode, url, message, null);
    }

    public DownloadHttpException(String errorType, int responseCode, String url, Throwable cause) {
        this(errorType, responseCode, url, String.valueOf(cause), cause);
    }

    public String getErrorType() {
        return errorType;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * A client error (4xx other than 408 timeout and 429 too many requests) comes back the same on
     * every try, so it is not retried in place.
     */
    public boolean isFatal() {
        return responseCode >= 400 && responseCode < 500 && responseCode != 408 && responseCode != 429;
    }

    public boolean isRetryable() {
        return !isFatal();
    }
}
