/*
 * Wraps another DataSource, copying its task key, url, position and length, and passes open, close
 * and read straight through to it. After each read it tells the DataReadCallback the read's
 * result, with the cache flag set to true.
 */
package app.download.http;

import java.io.IOException;

public final class CustomDataSourceWrapper extends DataSource {
    public final DataSource dataSource;
    public final DataReadCallback readCallback;

    public CustomDataSourceWrapper(DataSource dataSource, DataReadCallback readCallback) {
        super(dataSource.getTaskKey(), dataSource.getUrl(), dataSource.getPosition(), dataSource.getLength());
        this.dataSource = dataSource;
        this.readCallback = readCallback;
    }

    @Override
    public void close() {
        this.dataSource.close();
    }

    @Override
    public DataSource.OpenResult open() {
        return this.dataSource.open();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int read = this.dataSource.read(buffer, offset, readLength);
        // The wrapped source's return value goes to the callback unchanged, so any negative
        // end-of-stream value is reported as well. The callback runs before the count is returned
        // to the caller.
        this.readCallback.onRead(read, true);
        return read;
    }

    @Override
    public String getSourceName() {
        return "CustomDataSourceWrapper";
    }
}
