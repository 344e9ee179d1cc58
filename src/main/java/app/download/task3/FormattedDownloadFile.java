/*
 * A DownloadFile that carries a format string, used as the extension when the MIME lookup gives
 * nothing.
 */
package app.download.task3;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class FormattedDownloadFile extends DownloadFile {
    public final String format;

    public FormattedDownloadFile(final String fid, final long fileSize,
                        final String mimeType, final String url,
                        final String label,
                        final Map<String, String> headers, final String format,
                        final int size, final int cutPercent, final String quality,
                        final String thumbUrl) {

        super(fid, fileSize, mimeType, url, label, headers);
        Intrinsics.checkNotNullParameter(fid, "fid");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(format, "format");
        Intrinsics.checkNotNullParameter(quality, "quality");
        this.format = format;
    }

    @Override
    public String resolveExtension(final String disposition) {
        final String ext = super.resolveExtension(disposition);
        // Falls back to format only when the MIME result is null or empty and format is non-empty;
        // for example, a null lookup with format mp4 returns mp4, while an empty format returns
        // the original null or empty result.
        return ext == null || ext.length() == 0 ? format.length() > 0 ? format : ext : ext;
    }
}
