/*
 * A DownloadGroup stamped with a long timestamp that is fixed at construction.
 */
package app.download.task3;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TimedDownloadGroup extends DownloadGroup {
    public final long timestamp;

    public TimedDownloadGroup(final String title, final String subtitle,
                              final String thumb, final List<? extends DownloadFile> files,
                              final long timestamp) {

        // The super call runs first, so a null title, thumb or files fails inside DownloadGroup's
        // checks.
        super(title, subtitle, thumb, files);
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(thumb, "thumb");
        Intrinsics.checkNotNullParameter(files, "files");
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
