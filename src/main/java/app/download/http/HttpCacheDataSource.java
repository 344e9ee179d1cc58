/*
 * Streams bytes from an HttpDataSource while copying them into cache span files supplied by a
 * CacheTask. open opens the HTTP source and then the first span file. Each read writes the HTTP
 * bytes into the current span, and a new span starts once the current one holds maxFileSize bytes.
 * close commits the last span and then closes the HTTP source. Committed spans that hold data go
 * to the CacheTask and empty ones are deleted. A write failure from a full disk switches caching
 * off, and any other write failure is thrown as DownloadWriteCacheException.
 */
package app.download.http;

import android.content.Context;

import com.flatfish.download.exception.DownloadWriteCacheException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import app.common.context.core.AppContext;
import app.common.util.file.FileUtils;
import app.download.task.DownloadFileUtils;
import app.download.cache.CacheTask;
import app.download.config.DownloadConfig;
import kotlin.text.StringsKt;

public final class HttpCacheDataSource extends DataSource {

    public final HttpDataSource httpSource;
    public OutputStream outputStream;
    public File cacheFile;
    public final CacheTask cacheTask;
    /**
     * Total bytes written to all spans so far. Adding position to it gives the start offset of the
     * next span.
     */
    public long cachedBytes;
    /**
     * Bytes in the current span. openCacheFile resets it to 0, and it is compared with maxFileSize
     * to decide when to roll over.
     */
    public long currentFileBytes;
    /**
     * Read once from DownloadConfig when the source is constructed.
     */
    public final long maxFileSize;
    public FileDescriptor fileDescriptor;
    /**
     * Set only by handleWriteError on a no-space error and never cleared. Once set, open and read
     * pass data through without caching.
     */
    public boolean cacheDisabled;

    public HttpCacheDataSource(String taskKey, CacheTask cacheTask, String url, long offset, long length,
                               Map<String, String> headers) {
        super(taskKey, url, offset, length);
        this.cacheTask = cacheTask;
        this.httpSource = new HttpDataSource(taskKey, url, offset, length, headers);
        this.maxFileSize = DownloadConfig.INSTANCE.getCacheSpanMaxSize();
    }

    @Override
    public String getSourceName() {
        return "HttpCacheDataSource";
    }

    @Override
    public void close() {
        try {
            this.commitCacheFile();
        } catch (IOException e) {
            // The finally block closes the HTTP source even when handleWriteError rethrows.
            this.handleWriteError(e);
        } finally {
            this.httpSource.close();
        }
    }

    // Opens a new cache span file starting at the current cached position.
    public final void openCacheFile() throws IOException {
        // For example, with position 1000 and 4096 bytes already cached, the new span is requested
        // for offset 5096.
        long cachePosition = this.getPosition() + this.cachedBytes;
        this.cacheFile = this.cacheTask.getCacheFile(cachePosition);
        File file = this.cacheFile;

        FileOutputStream stream = new FileOutputStream(file);
        // The descriptor is kept so that commitCacheFile can sync the data to storage.
        this.fileDescriptor = stream.getFD();
        this.outputStream = new BufferedOutputStream(stream);
        this.currentFileBytes = 0L;
    }

    @Override
    public DataSource.OpenResult open() {
        // The HTTP source is opened first. If it fails, the exception propagates and no span file
        // is created.
        DataSource.OpenResult result = this.httpSource.open();
        if (this.cacheDisabled) {
            return result;
        } else {
            try {
                this.openCacheFile();
            } catch (IOException e) {
                // On a full disk the HTTP result is still returned, with caching now off.
                this.handleWriteError(e);
            }
           return result;
        }
    }

    public final void handleWriteError(IOException e) {
        String message = e.getMessage();
        boolean noSpaceError;
        // A full disk is detected by message text containing ENOSPC or "No space left". The false
        // argument makes the match case-sensitive.
        if (message != null && StringsKt.contains(message, "ENOSPC", false)) {
            noSpaceError = true;
        } else {
            message = e.getMessage();
            if (message != null && StringsKt.contains(message, "No space left", false)) {
                noSpaceError = true;
            } else {
                noSpaceError = false;
            }
        }
        // 检测storage full无空间写入
        if (noSpaceError) {
            cacheDisabled = true;
            File file = cacheFile;
            if (file != null) {
                // 尝试释放空间
                try {
                    // Deletes the partly written span to free space. A failed delete is ignored.
                    FileUtils.deleteFile(file, AppContext.getContext());
                } catch (Exception ignored) {
                    // a failed delete is ignored
                }
            }

            cacheFile = null;
        } else {
            // The exception is thrown unchecked because read and close, which call this method,
            // can't declare it.
            throw sneakyThrow(new DownloadWriteCacheException(cacheFile, e));
        }
    }

    // Flushes and closes the current span file; a non-empty file is handed to the cache task, otherwise it is deleted.
    public final void commitCacheFile() throws IOException {
        OutputStream stream = this.outputStream;
        if (stream != null) {
            try {
                stream.flush();

                final FileDescriptor descriptor = this.fileDescriptor;
                if (descriptor != null) {
                    // sync pushes the bytes to storage before the span is handed to the cache
                    // task.
                    descriptor.sync();
                }
            } catch (Throwable e) {
                // If flush or sync fails, the stream is closed, the partial span is deleted and
                // the error is rethrown for the caller to pass to handleWriteError.
                DownloadFileUtils.INSTANCE.closeQuietly(this.outputStream);
                this.outputStream = null;
                this.fileDescriptor = null;
                final File cacheFile = this.cacheFile;
                if (cacheFile != null) {
                    this.cacheFile = null;
                    Context context = AppContext.getContext();
                    FileUtils.deleteFile(cacheFile, context);
                }
                throw e;
            }

            DownloadFileUtils.INSTANCE.closeQuietly(this.outputStream);
            this.outputStream = null;
            this.fileDescriptor = null;
            final File cacheFile = this.cacheFile;
            if (cacheFile != null) {
                this.cacheFile = null;
                // A span with no bytes, for example one opened and never written, is deleted
                // instead of being registered.
                if (cacheFile.length() > 0L) {
                    this.cacheTask.addCacheFile(cacheFile);
                } else {
                    Context context = AppContext.getContext();
                    FileUtils.deleteFile(cacheFile, context);
                }
            }

        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) {
        // The HTTP count is always returned unchanged. Caching is only a side effect and never
        // alters the data the caller sees.
        int val = this.httpSource.read(buffer, offset, readLength);
        if (this.cacheDisabled) {
            return val;
        } else {
            int readTotal = 0;
            // When val is 0 or negative the loop body never runs, so nothing is written.
            while (readTotal < val) {
                try {
                    // start a new span file once the current one is full
                    if (this.currentFileBytes == this.maxFileSize) {
                        this.commitCacheFile();
                        openCacheFile();
                    }
                    // This is null when the current span was dropped by handleWriteError, so the
                    // bytes are returned without caching.
                    if (this.outputStream == null) {
                        return val;
                    }

                    // For example, with maxFileSize 1000, 900 bytes in the span and val 300, the
                    // first pass writes 100 bytes. The next pass commits that span, opens a new
                    // one and writes the remaining 200.
                    int writeLength = Math.min(val - readTotal, (int)(this.maxFileSize - this.currentFileBytes));
                    OutputStream stream = this.outputStream;
                    stream.write(buffer, offset + readTotal, writeLength);
                    readTotal += writeLength;
                    this.currentFileBytes += (long) writeLength;
                    this.cachedBytes += writeLength;
                } catch (IOException e) {
                    handleWriteError(e);
                    return val;
                }
            }

            return val;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
