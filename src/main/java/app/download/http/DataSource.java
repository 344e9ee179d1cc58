/*
 * Base class for the byte sources of a download task. Each source holds a fixed task key, url,
 * start position and length, and subclasses supply open, read, close and a source name. A caller
 * opens the source first and gets back an OpenResult that describes the content: remaining length,
 * range support, resolved url, MIME type and an optional extra map. The caller then calls read
 * repeatedly and finally calls close. OpenResult is a value class whose equals and hashCode
 * compare all five of its fields.
 */
package app.download.http;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class DataSource implements Closeable {

    public final String taskKey;

    public final String url;

    /**
     * Byte offset in the resource where reading starts. FileReadDataSource seeks to it, and
     * HttpCacheDataSource adds its cached byte count to it to choose where each span file starts.
     */
    public final long position;

    public final long length;

    public final long getLength() {
        return this.length;
    }

    public final long getPosition() {
        return this.position;
    }

    public final String getTaskKey() {
        return this.taskKey;
    }

    public final String getUrl() {
        return this.url;
    }

    public DataSource(String taskKey, String url, long position, long length) {
        this.taskKey = taskKey;
        this.url = url;
        this.position = position;
        this.length = length;
    }


    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "(taskKey='" + this.taskKey + "', url='" + this.url + "', position=" + this.position + ", length=" + this.length + ")";
    }

    /**
     * Redeclared without throws IOException, so callers can close without handling checked
     * exceptions, and implementations have to wrap or rethrow any failure themselves.
     */
    @Override
    public abstract void close();

    public abstract OpenResult open();

    public abstract String getSourceName();

    /**
     * Fills buffer starting at offset with at most readLength bytes and returns how many bytes the
     * implementation reports.
     */
    public abstract int read(byte[] buffer, int offset, int readLength) throws IOException;

    public static final class OpenResult {

        /**
         * Bytes available from the source's position onward. For a file this is the file length
         * minus the position.
         */
        public final long contentLength;

        /**
         * Whether the source can serve a byte range. FileReadDataSource always reports true.
         */
        public final boolean partSupport;

        public final String actualUrl;

        public final String contentType;

        /**
         * Can be null, for example when the object is built through the default-argument
         * constructor with bit 16 set.
         */
        public final HashMap<String, String> ext;

        public final String getActualUrl() {
            return this.actualUrl;
        }

        public final long getContentLength() {
            return this.contentLength;
        }

        public final String getContentType() {
            return this.contentType;
        }

        public final HashMap<String, String> getExt() {
            return this.ext;
        }

        public final boolean isPartSupport() {
            return this.partSupport;
        }

        public OpenResult(long contentLength, boolean partSupport, String actualUrl, String contentType, HashMap<String, String> ext) {
            this.contentLength = contentLength;
            this.partSupport = partSupport;
            this.actualUrl = actualUrl;
            this.contentType = contentType;
            this.ext = ext;
        }

        // Default-argument constructor: bit 16 of the mask leaves ext unset.
        public OpenResult(long contentLength, boolean partSupport, String actualUrl, String contentType, HashMap ext, int mask, DefaultConstructorMarker marker) {
            // With mask 16, (16 & 16) != 0 holds and ext becomes null whatever was passed. With
            // mask 0, the ext argument is kept.
            this(contentLength, partSupport, actualUrl, contentType, (mask & 16) != 0 ? null : ext);
        }


        @Override
        public String toString() {
            return "OpenResult(contentLength=" + this.contentLength + ", partSupport=" + this.partSupport + ", actualUrl=" + this.actualUrl + ", contentType=" + this.contentType + ", ext=" + this.ext + ")";
        }


        @Override
        public int hashCode() {
            long contentLength = this.contentLength;
            // The long is folded into an int as (v ^ v >>> 32), then each field is mixed in with
            // multiplier 31. For example, contentLength 5 with partSupport true gives (5*31 +
            // 1)*31 = 4836 before the strings and map are added. A null field adds 0.
            int result = ((int) (contentLength ^ contentLength >>> 32) * 31 + (this.partSupport ? 1 : 0)) * 31;
            String actualUrl = this.actualUrl;
            result = (result + (actualUrl != null ? actualUrl.hashCode() : 0)) * 31;
            String contentType = this.contentType;
            result = (result + (contentType != null ? contentType.hashCode() : 0)) * 31;
            HashMap<String, String> ext = this.ext;
            return result + (ext != null ? ext.hashCode() : 0);
        }


        @Override
        public boolean equals(Object other) {
            // The identity check returns true straight away. Otherwise all five fields must match,
            // and Intrinsics.areEqual treats two nulls as equal.
            if (this != other) {
                if (other instanceof OpenResult) {
                    OpenResult result = (OpenResult) other;
                    if (this.contentLength == result.contentLength && this.partSupport == result.partSupport && Intrinsics.areEqual(this.actualUrl, result.actualUrl) && Intrinsics.areEqual(this.contentType, result.contentType) && Intrinsics.areEqual(this.ext, result.ext)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }
}
