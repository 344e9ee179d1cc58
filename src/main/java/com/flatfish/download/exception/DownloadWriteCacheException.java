/*
 * Marks a failed write to a cache span file, with the file and the I/O cause in its message.
 */
package com.flatfish.download.exception;

import java.io.File;
import java.io.IOException;

/**
 * Writing a cache span file failed.
 */
public class DownloadWriteCacheException extends DownloadFileException {
    public DownloadWriteCacheException(File file, IOException cause) {
        super(file, "write cache file=" + file + ", " + cause, cause);
    }
}
