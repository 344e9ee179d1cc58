/*
 * Describes one downloadable file by id, URL, label, optional MIME type and request headers, and
 * works out its file extension from a MIME type through Android's MimeTypeMap.
 */
package app.download.task3;

import android.webkit.MimeTypeMap;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public class DownloadFile {
    public final String fid;
    public final String mimeType;
    public final String url;
    public final String label;
    /**
     * May be null; the map is kept as passed, not copied.
     */
    public final Map<String, String> headers;

    public DownloadFile(final String fid, final long fileSize,
                        final String mimeType, final String url,
                        final String label,
                        final Map<String, String> headers) {

        Intrinsics.checkNotNullParameter(fid, "fid");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(label, "label");
        this.fid = fid;
        this.mimeType = mimeType;
        this.url = url;
        this.label = label;
        this.headers = headers;
    }

    /**
     * Resolves the file extension from the given MIME type, falling back to this file's own MIME type
     */
    public String resolveExtension(final String disposition) {
        // A non-empty argument is used alone: if MimeTypeMap has no extension for it and returns
        // null, the stored mimeType is not tried.
        if (disposition != null && disposition.length() != 0) {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            return mimeTypeMap.getExtensionFromMimeType(disposition);
        }
        // Reached only when the argument is null or empty; a null or empty stored type also ends
        // in null.
        if (this.mimeType != null && this.mimeType.length() != 0) {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            return mimeTypeMap.getExtensionFromMimeType(this.mimeType);
        }
        return null;
    }

    public final String getFid() {
        return this.fid;
    }

    public final Map<String, String> getHeaders() {
        return this.headers;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    public final String getUrl() {
        return this.url;
    }
}
