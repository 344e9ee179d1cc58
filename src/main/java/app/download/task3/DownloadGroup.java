/*
 * Groups download files under a title, an optional subtitle and a thumbnail; TimedDownloadGroup
 * adds a timestamp on top.
 */
package app.download.task3;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public class DownloadGroup {
    public String title;
    public String subtitle;
    public final String thumb;
    public final List<DownloadFile> files;

    public DownloadGroup(final String title, final String subtitle, final String thumb, List<? extends DownloadFile> files) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(thumb, "thumb");
        Intrinsics.checkNotNullParameter(files, "files");
        this.title = title;
        this.subtitle = subtitle;
        this.thumb = thumb;
        // The cast turns the wildcard list into List<DownloadFile> without copying, so the group
        // shares the caller's list and later changes on either side show on both.
        this.files = (List<DownloadFile>) files;
    }

    public final List<DownloadFile> getFiles() {
        return this.files;
    }

    public final String getThumb() {
        return this.thumb;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    /**
     * Unlike subtitle, title has a setter, and it rejects null.
     */
    public final void setTitle(String s) {
        Intrinsics.checkNotNullParameter(s, "<set-?>");
        this.title = s;
    }
}
