package com.flatfish.download.exception;

import java.io.File;
import java.io.IOException;

/**
 * A download thread failed while writing its range with an I/O error that is neither an HTTP
 * error nor a full disk.
 */
public class DownloadThreadUnknownException extends IOException {
    public DownloadThreadUnknownException(String url, File file, String message, IOException cause) {
        super("url=" + url + ", file=" + file + ", " + message, cause);
    }
}
