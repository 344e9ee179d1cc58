/*
 * Gson-serializable video description with name, cover, duration, bucket id and page URL; the
 * SerializedName annotations fix the JSON keys apart from the Java field names.
 */
package app.download.task3;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class VideoInfo {

    @SerializedName("name")
    private String name;

    @SerializedName("cover")
    private final String cover;

    @SerializedName("duration")
    private long duration;

    /**
     * The JSON key is buckedId, so payloads must use that exact key to fill this field.
     */
    @SerializedName("buckedId")
    private final long bucketId;

    /**
     * Read from page_url, and it may be null.
     */
    @SerializedName("page_url")
    private final String pageUrl;

    public VideoInfo(
            String name,
            String cover,
            long duration,
            long bucketId,
            String pageUrl) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(cover, "cover");
        this.name = name;
        this.cover = cover;
        this.duration = duration;
        this.bucketId = bucketId;
        this.pageUrl = pageUrl;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPageUrl() {
        return this.pageUrl;
    }
}
