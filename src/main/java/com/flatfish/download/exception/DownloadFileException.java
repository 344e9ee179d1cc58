package com.flatfish.download.exception;

import java.io.File;
import java.io.IOException;

/**
 * A local file could not be opened, read or written. Unchecked, so a data source's open() can throw
 * it without declaring it.
 */
public class DownloadFileException extends RuntimeException {
    public DownloadFileException(File file, String message, IOException cause) {
        super(message, cause);
    }

    public DownloadFileException(File file, IOException cause) {
        this(file, "file=" + file + ", " + cause, cause);
    }
}
