/*
 * Holds one attachment entry that Gson fills from the JSON keys url, filename and is_audio_track.
 * Only the file name can be changed afterwards, and equality, hashing and the text form all cover
 * all three fields.
 */
package app.download.task2;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

/**
 * 文件下载地址
 */
public final class AttachmentUrl {
    @SerializedName("url")
    private String url; // 文件下载地址

    @SerializedName("filename")
    private String filename; // 服务器下发的文件名称

    @SerializedName("is_audio_track")
    private boolean isAudioTrack; // 是否为音轨

    public final String getFilename() {
        return filename;
    }

    public final String getUrl() {
        return url;
    }

    public final void setFilename(String filename) {
        this.filename = filename;
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if (this != other) {
            check: {
                if (other instanceof AttachmentUrl) {
                    AttachmentUrl that = (AttachmentUrl)other;
                    // Intrinsics.areEqual treats two nulls as equal, so two entries with null url
                    // and filename still match; breaking out of the block reaches the true result.
                    if (Intrinsics.areEqual(this.url, that.url) && Intrinsics.areEqual(this.filename, that.filename) && this.isAudioTrack == that.isAudioTrack) {
                        break check;
                    }
                }

                result = false;
                return result;
            }
        }

        result = true;
        return result;
    }

    @Override
    public int hashCode() {
        String url = this.url;
        // Example: url null, filename null and isAudioTrack true give (0 * 31 + 0) * 31 + 1 = 1.
        int result = ((url != null ? url.hashCode() : 0) * 31 + (this.filename != null ? this.filename.hashCode() : 0)) * 31;
        return result + (this.isAudioTrack ? 1 : 0);
    }

    @Override
    public String toString() {
        return "AttachmentUrl(url=" + this.url + ", filename=" + this.filename + ", isAudioTrack=" + this.isAudioTrack + ")";
    }
}
