/*
 * Runs one ranged HTTP GET for a slice of a download through the shared client, then streams its
 * body. open builds the request, checks the status, works out the slice length from Content-Length
 * or Content-Range, and reports part support. read then pulls bytes, capped at that length, and
 * close releases the body once. bytesRead and contentLength carry state from open to read, so read
 * needs a prior open.
 */
package app.download.http;

import com.flatfish.download.exception.DownloadHttpException;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;

import okhttp3.Request;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @Description : Http Download DataSource
 */
public final class HttpDataSource extends DataSource {

    public final Map<String, String> requestHeaders;

    public Response response;
    public InputStream inputStream;
    /**
     * Holds the number of bytes this source may still deliver in total, or -1 when unknown. open
     * sets it, and readInternal uses it as the cap.
     */
    public long contentLength;
    public long bytesRead;
    public boolean opened;

    public HttpDataSource(String taskKey, String url, long position, long length, Map<String, String> requestHeaders) {
        super(taskKey, url, position, length);
        this.requestHeaders = requestHeaders;
    }

    @Override
    public String getSourceName() {
        return "HttpDataSource";
    }

    /**
     * Returns null for null headers. Repeated names are joined with "|" in arrival order, so two
     * Set-Cookie values a and b give "a|b".
     */
    public final HashMap<String, String> parseHeaders(Headers headers) {
        if (headers == null) {
            return null;
        }

        HashMap<String, String> resultHeaders = new HashMap<>();
        int count = headers.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                String key = headers.name(i);
                String value = headers.value(i);
                if (resultHeaders.containsKey(key)) {
                    value = resultHeaders.get(key) + "|" + value;
                }
                resultHeaders.put(key, value);
            }
        }

        return resultHeaders;
    }

    public final int readInternal(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) return 0;
        // When the total is known, the request is cut to what remains. With contentLength 100,
        // bytesRead 90 and readLength 4096, at most 10 bytes are read, and once all 100 are read,
        // -1 comes back without touching the stream.
        if (contentLength != -1) {
            int bytesRemaining;
            long bytesRemaining2 = contentLength - bytesRead;
            if (bytesRemaining2 == 0) return -1;
            bytesRemaining = (int) Math.min(bytesRemaining2, (long) readLength);
            readLength = bytesRemaining;
        }
        InputStream stream = inputStream;
        if (stream == null) {
            throw new IllegalStateException("Required value was null.".toString());
        }
        int read = stream.read(buffer, offset, readLength);
        // A stream that ends before a known total is an error, while a stream of unknown length
        // ends normally with -1.
        if (read == -1) {
            if (contentLength != -1) {
                throw new EOFException("not read sufficient data.");
            }
            return -1;
        }
        bytesRead += (long) read;
        return read;
    }

    @Override
    public OpenResult open() {
        Request request = buildRequest();
        ResponseBody body;
        try {
            // Any IOException from the call is rethrown as a DownloadHttpException of type
            // http_open with code -1.
            response = HttpClientProvider.shared.getClient().newCall(request).execute();
            body = response == null ? null : response.body();
            if (body == null) {
                throw new IllegalStateException("Required value was null.".toString());
            } else {
                inputStream = body.byteStream();
            }
        } catch (IOException e) {
            String url = getUrl();
            String errorMessage = "Unable to connect to " + getUrl();
            throw new DownloadHttpException("http_open", -1, url, errorMessage, e);
        }

        int responseCode = response.code();
        if (!response.isSuccessful()) {
            String url = getUrl();
            String errorMessage = "code=" + responseCode +
                    ", msg=" + response.message() +
                    ", position=" + getPosition() +
                    ", length=" + getLength() +
                    ", url=" + getUrl();
            // The body is closed here before throwing, because open has failed and close does
            // nothing unless opened is set.
            body.close();
            throw new DownloadHttpException("http_open", responseCode, url, errorMessage);
        }
        Headers headers = response.headers();
        long bodyLength = body.contentLength();
        long rangeStart = 0;
        // Without Content-Length, the total is taken from Content-Range, so "bytes 100-199/1000"
        // gives 1000. A "*" total, or one that cannot be parsed, keeps -1. For a 206, the
        // requested position becomes rangeStart.
        if (bodyLength == -1) {
            CharSequence contentRangeHeader = headers.get("content-range");
            if (contentRangeHeader != null && contentRangeHeader.length() != 0) {
                String contentRangeHeaderValue = headers.get("content-range");
                List<String> splits = StringsKt.split(contentRangeHeaderValue, new String[]{"/"}, false, 0);
                if (splits.size() > 1 && !"*".equals(splits.get(1))) {
                    Long parsedLength = StringsKt.toLongOrNull(splits.get(1));
                    bodyLength = parsedLength != null ? parsedLength : -1L;
                    if (responseCode == 206) rangeStart = getPosition();
                }
            }
        }
        if (bodyLength < 0) {
            bodyLength = -1;
        }
        // A 200 to a ranged request carries the whole file: the bytes before the asked position
        // are skipped, so what is read starts where it was asked for.
        if (responseCode == 200 && getPosition() > 0) {
            try {
                body.source().skip(getPosition());
            } catch (IOException e) {
                body.close();
                throw new DownloadHttpException("http_open", responseCode, getUrl(), "skip to " + getPosition(), e);
            }
            // For example, a whole body of 1000 at position 300 leaves 700 bytes to read.
            if (bodyLength != -1) bodyLength -= getPosition();
        }
        // A requested length wins. Otherwise the derived length is used, so a Content-Range total
        // of 1000 with a 206 at position 100 gives 900. The returned OpenResult still carries
        // bodyLength, not this value.
        this.contentLength = getLength() == -1 ? (bodyLength == -1 ? -1 : bodyLength - rangeStart) : getLength();
        opened = true;
        boolean isPartSupport = false;
        // Part support is assumed for any 206, and otherwise only when Accept-Ranges is exactly
        // "bytes".
        if (responseCode != 206) {
            String acceptRanges = headers.get("Accept-Ranges");
            if ("bytes".equals(acceptRanges)) {
                isPartSupport = true;
            }
        } else {
            isPartSupport = true;
        }

        // The URL is taken from the response's request, so it is the URL after any redirects
        // OkHttp followed.
        String url = response.request().url().toString();
        String contentType = String.valueOf(body.contentType());
        HashMap<String, String> headerMap = parseHeaders(headers);

        return new OpenResult(bodyLength, isPartSupport, url, contentType, headerMap);
    }

    /**
     * Position 100 with length 50 gives the Range value "bytes=100-149", and a length of -1 gives
     * "bytes=100-".
     */
    public final Request buildRequest() {
        Request.Builder builder = new Request.Builder();
        builder.get();
        builder.url(getUrl());
        StringBuilder range = new StringBuilder();
        range.append("bytes=").append(getPosition()).append("-");
        if (getLength() != -1) {
            range.append(getPosition() + getLength() - 1);
        }
        builder.addHeader("Range", range.toString());

        builder.addHeader("User-Agent", HttpClientProvider.shared.getUserAgent());

        if (requestHeaders != null) {
            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                // A User-Agent supplied by the caller removes the default before it is added, so
                // only one User-Agent header remains.
                if ("User-Agent".equals(entry.getKey())) {
                    builder.removeHeader("User-Agent");
                }
                //range header在上面单独设置，这里跳过
                if (!"Range".equals(entry.getKey())) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        builder.tag(getTaskKey());

        return builder.build();
    }

    /**
     * Both references are dropped, so a later read fails with IllegalStateException instead of
     * reading a closed stream.
     */
    public final void closeResponse() throws IOException {
        ResponseBody body = response == null ? null : response.body();
        if (body != null) {
            body.close();
        }

        response = null;
        inputStream = null;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        int num;
        try {
            num = readInternal(buffer, offset, length);
        } catch (IOException e) {
            // An IOException, including the EOFException for a short body, becomes a
            // DownloadHttpException of type http_read.
            throw new DownloadHttpException("http_read", -1, getUrl(), e);
        }

        return num;
    }

    @Override
    public void close() {
        // close is guarded by opened and resets it, so calling close twice, or before open, does
        // nothing.
        if (opened) {
            try {
                closeResponse();
            } catch (IOException e) {
                throw new DownloadHttpException("http_close", -1, getUrl(), e);
            }
            opened = false;
        }
    }

}
