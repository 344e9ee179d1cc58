/*
 * Serves a local file as a DataSource. open opens the file read-only, seeks to the position and
 * reports the remaining bytes. The result always has partSupport true, the absolute path as url,
 * and a MIME type guessed from the file name. read then pulls from that same handle and close
 * releases it. I/O failures are wrapped in DownloadFileException, and where a method can't declare
 * it, the exception is thrown unchecked through sneakyThrow.
 */
package app.download.http;

import com.flatfish.download.exception.DownloadFileException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.download.task.DownloadFileUtils;

public final class FileReadDataSource extends DataSource {
    public final File file;
    /**
     * Stays null until open succeeds, so calling read before open throws IllegalStateException.
     * close does nothing while it is null.
     */
    public RandomAccessFile randomAccessFile;

    public FileReadDataSource(String taskKey, File file, long position, long length) {
        super(taskKey, file.getAbsolutePath(), position, length);
        this.file = file;
    }

    @Override
    public String getSourceName() {
        return "FileReadDataSource";
    }

    @Override
    public void close() {
        RandomAccessFile raf = this.randomAccessFile;
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException e) {
                // close can't declare checked exceptions, so sneakyThrow throws the
                // DownloadFileException without a declaration.
                throw sneakyThrow(new DownloadFileException(this.file, e));
            }

        }
    }

    @Override
    public DataSource.OpenResult open() {
        try {
            try {
                this.randomAccessFile = new RandomAccessFile(this.file, "r");
            } catch (IOException e) {
                throw new DownloadFileException(this.file, e);
            }

            RandomAccessFile raf = this.randomAccessFile;
            if (raf == null) {
                throw(new IllegalStateException("Required value was null.".toString()));
            } else {
                raf.seek(this.getPosition());
                raf = this.randomAccessFile;
                if (raf == null) {
                    throw(new IllegalStateException("Required value was null.".toString()));
                } else {
                    // For example, a 1000-byte file opened at position 200 reports contentLength
                    // 800. Mask 16 leaves ext null.
                    return new DataSource.OpenResult(raf.length() - this.getPosition(), true,
                            this.file.getAbsolutePath(), DownloadFileUtils.INSTANCE.guessMimeType(this.file.getName()),
                            null, 16, null);
                }
            }
        } catch (IOException e) {
            // An IOException from seek or length reaches the caller unwrapped and undeclared.
            throw sneakyThrow(e);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws DownloadFileException {
        RandomAccessFile raf = this.randomAccessFile;
        if (raf == null) {
            throw(new IllegalStateException("Required value was null.".toString()));
        } else {
            try {
                // Follows RandomAccessFile semantics, so this returns -1 once the end of the file
                // is reached.
                return raf.read(buffer, offset, readLength);
            } catch (IOException e) {
                throw new DownloadFileException(this.file, e);
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
