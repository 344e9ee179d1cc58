/*
 * Serves one byte range of a download by chaining sources span by span. Cached spans are read from
 * files, and gaps are fetched over HTTP, optionally being written to the cache. open starts the
 * first source, and read serves bytes from the current source, opening the next one when a span is
 * used up. Every 5 MB of network bytes, read also asks the cache whether to switch sources. The
 * static readInProgress and lastReadTime are shared by all instances, so that when stream priority
 * is on, readers with waitForRead hold the others back.
 */
package app.download.http;

import android.os.SystemClock;

import com.flatfish.download.exception.DownloadFileException;
import com.flatfish.download.exception.DownloadHttpException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import app.vpn.sdk.stats.api.EventBuilder;
import app.vpn.sdk.stats.proxy.AnalyticsEventFactory;
import app.download.task.DownloadLog;
import app.download.cache.CacheManager;
import app.download.cache.CacheSpan;
import app.download.cache.CacheTask;
import app.download.config.DownloadMetadataCache;
import app.download.config.DownloadConfig;
import app.download.config.TaskKeyProvider;
import app.download.task2.DownloadUrl;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MixCacheDataSource extends DataSource {

    public final boolean writeCache;
    public final boolean alignToChunks;
    public final long chunkSize;
    public final boolean waitForRead;
    public final CacheTask cache;
    public final DownloadUrl downloadUrl;

    public DataSource currentSource;
    public long spanRemaining;//当前数据源剩余长度
    public long sourceRead;//当前数据源已读长度
    /**
     * position2 is counted from getPosition(), so the absolute offset in the task is getPosition()
     * + position2.
     */
    public long position2;//当前读取位置
    public boolean fromCache; //当前数据源是否为缓存
    public long checkInterval; //当前数据源检查间隔
    public long bytesSinceCheck;//当前数据源检查间隔已读长度

    public DataReadCallback listener;

    /**
     * Counts the bytes of all-zero reads seen by this instance, and the event is sent once this
     * passes 8192.
     */
    public long emptyDataBytes;
    /**
     * This flag is static, so it is shared by every instance and the empty-data event is sent at
     * most once while the class stays loaded.
     */
    public static boolean emptyDataReported;

    @Override
    public String getSourceName() {
        return "MixCacheDataSource";
    }

    public MixCacheDataSource(DownloadUrl downloadUrl, long position, long length, boolean writeCache, boolean alignToChunks, long chunkSize, boolean waitForRead, int i, DefaultConstructorMarker marker) {
        // Bits 16, 32 and 64 of i replace alignToChunks, chunkSize and waitForRead with false, -1
        // and false.
        this(downloadUrl, position, length, writeCache, (i & 16) != 0 ? false : alignToChunks, (i & 32) != 0 ? -1L : chunkSize, (i & 64) != 0 ? false : waitForRead);
    }

    public MixCacheDataSource(DownloadUrl downloadUrl, long position, long length, boolean writeCache, boolean alignToChunks, long chunkSize, boolean waitForRead) {
        super(TaskKeyProvider.instance.getTaskKey(downloadUrl), downloadUrl.getUrl(), position, length);
        this.downloadUrl = downloadUrl;
        this.writeCache = writeCache;
        this.alignToChunks = alignToChunks;
        this.chunkSize = chunkSize;
        this.waitForRead = waitForRead;
        // spanRemaining starts at -1, which keeps the span-exhausted test in read false until open
        // sets a real span.
        this.cache = CacheManager.INSTANCE.getOrCreateTask(getTaskKey());
        this.spanRemaining = -1;
        this.checkInterval = 5242880L; // 5 MB
    }

    @Override
    public void close() {
        DataSource dataSource = currentSource;
        if (dataSource != null) {
            dataSource.close();
        }
    }

    /**
     * Looks up the cache span at the absolute position. A span of non-zero type is read from its
     * file. For example, a span at task offset 1000 with length 500, and position 1200, give an
     * offset of 200, so 300 bytes are read starting at the span's file position plus 200. If the
     * file cannot be opened, the span is removed and the lookup runs again.
     */
    public final OpenResult openNextSource() {
        long writtenPosition = getPosition() + position2;
        CacheSpan resultSpan = cache.getSpan(writtenPosition);
        DownloadLog.info("MixCacheDataSource->openNextDataSource, getSpan position=" + writtenPosition + " result type=" + resultSpan.getType());
        sourceRead = 0;
        if (resultSpan.getType() != 0) {
            long consistencyPosition = writtenPosition - resultSpan.getPositionInTask();
            spanRemaining = resultSpan.getLength() - consistencyPosition;
            String taskKey = getTaskKey();
            File file = resultSpan.getFile();
            if (file == null) {
                throw new NullPointerException();
            }
            DataSource nextDataSource = new FileReadDataSource(taskKey, file, resultSpan.getPosition() + consistencyPosition, spanRemaining);
            currentSource = nextDataSource;
            fromCache = true;
            try {
                return nextDataSource.open();
            } catch (DownloadFileException e) {
                //失败不抛异常，继续从网络读取
                DownloadLog.warn("open the cache span file error! " + e);
                cache.removeSpan(resultSpan);
                return openNextSource();
            }
        } else {
            // A gap must start exactly at the asked position, and any other start throws.
            if (resultSpan.getPositionInTask() != writtenPosition) {
                throw new IllegalStateException("resultSpan.positionInTask error".toString());
            }
            // With alignment on, the span stops at the next chunk boundary. A chunkSize of 1048576
            // and position 1500000 give chunk 1, ending at 2097152, so 597152 bytes remain.
            // Without alignment, or with unknown length or a chunkSize of -1, the whole gap is
            // taken.
            if (getLength() == -1 || !alignToChunks || chunkSize == -1) {
                spanRemaining = resultSpan.getLength();
            } else {
                long chunkIndex = writtenPosition / chunkSize;//第几块
                spanRemaining = ((chunkIndex + 1) * chunkSize) - writtenPosition;//剩余长度
            }
            // The span is clipped to the requested end. For example, with position 0, length 1000,
            // a write position of 800 and a span of 400, only 200 bytes remain.
            if (getLength() != -1 && spanRemaining + writtenPosition > getPosition() + getLength()) {
                spanRemaining = (getPosition() + getLength()) - writtenPosition;
            }
            DataSource nextDataSource;
            // With writeCache, HttpCacheDataSource fetches the gap and is given the cache task;
            // otherwise a plain HttpDataSource fetches it. Both receive the span as their position
            // and length.
            if (writeCache) {
                String taskKey = getTaskKey();
                CacheTask cache = this.cache;
                String url = getUrl();
                long spanLength = spanRemaining;
                Map<String, String> header = downloadUrl.getHeader();
                nextDataSource = new HttpCacheDataSource(taskKey, cache, url, writtenPosition, spanLength, header);
            } else {
                String taskKey = getTaskKey();
                String url = getUrl();
                long spanLength = spanRemaining;
                Map<String, String> header = downloadUrl.getHeader();
                nextDataSource = new HttpDataSource(taskKey, url, writtenPosition, spanLength, header);
            }
            currentSource = nextDataSource;
            DownloadLog.info("MixCacheDataSource->openNextDataSource span length=" + spanRemaining);
            fromCache = false;
            OpenResult openResult = currentSource.open();
            DataSource dataSource = currentSource;
            // Only a network source opened at offset 0 with length -1 has its open result stored
            // as download metadata.
            if (dataSource.getPosition() == 0 && dataSource.getLength() == -1) {
                DownloadMetadataCache.instance.openMetadata(downloadUrl, openResult);
            }
            return openResult;
        }
    }

    public final int readFromSource(byte[] buffer, int offset, int length) throws IOException {
        if (!DownloadConfig.INSTANCE.isPlayStreamPriorEnabled() || fromCache) {
            return currentSource.read(buffer, offset, length);
        }
        // Readers without waitForRead sleep while a priority read runs, in 500 ms steps, or until
        // 500 ms have passed since the last one. If the last read was 200 ms ago, the sleep is 301
        // ms. A lastReadTime of -1 means there has been no priority read yet, so there is no wait.
        if (!waitForRead) {
            // wait until no read is in progress and 500 ms have passed since the last one
            while (lastReadTime != -1) {
                boolean inProgress = readInProgress;
                long waitTime = 500;
                if (!inProgress && SystemClock.uptimeMillis() - lastReadTime >= 500) {
                    break;
                }
                if (!readInProgress) {
                    waitTime = 500 - (SystemClock.uptimeMillis() - lastReadTime) + 1;
                }
                if (waitTime <= 0) {
                    break;
                }
                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException e) {
                    // An interrupt during the sleep is rethrown as the InterruptedException
                    // itself, without wrapping.
                    throw sneakyThrow(e);
                }
            }
            return currentSource.read(buffer, offset, length);
        }

        int count;
        // readInProgress is reset on failure too, so a failed read does not keep other readers
        // waiting. Only a completed read updates lastReadTime.
        readInProgress = true;
        try {
            count = currentSource.read(buffer, offset, length);
        } catch (Throwable th) {
            readInProgress = false;
            throw th;
        }
        readInProgress = false;
        lastReadTime = SystemClock.uptimeMillis();

        return count;
    }

    @Override
    public OpenResult open() {
        long length;
        OpenResult nextSource = openNextSource();
        // An unknown length falls back to the stored total, so a total of 1000 and position 200
        // give 800. With no stored total, the length is -1.
        if (getLength() == -1) {
            long lengthFromMetadata = DownloadMetadataCache.instance.getTotalSize(downloadUrl);
            length = lengthFromMetadata != -1 ? lengthFromMetadata - getPosition() : -1;
        } else {
            length = getLength();
        }

        String downloadPath = DownloadMetadataCache.instance.getDownloadPath(downloadUrl);
        // Part support comes from the first source only, and the stored download path, or "" when
        // there is none, fills the slot after the URL.
        return new OpenResult(length, nextSource.isPartSupport(), getUrl(), downloadPath == null ? "" : downloadPath, null, 16, null);
    }

    public final void closeCurrentSource() {
        DataSource currentSource = this.currentSource;
        if (currentSource != null) {
            currentSource.close();
        }
        this.currentSource = null;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // A length of -1 never equals position2, which only grows from 0, so reads of unknown
        // length end only through the source.
        if (getLength() == position2) {
            return -1;
        }

        try {
            // Every 5 MB of network bytes, the cache is asked whether the current position needs a
            // reopen. If it does, the next source is picked again from the span lookup.
            if (!fromCache && bytesSinceCheck >= checkInterval) {
                bytesSinceCheck = 0;
                long writtenPosition = getPosition() + position2;

                if (cache.needsReopen(writtenPosition)) {
                    closeCurrentSource();
                    openNextSource();
                }
            }
            // The span has been fully read, for example with spanRemaining 300 and sourceRead 300,
            // so the next span is opened at the new position.
            if (spanRemaining == sourceRead) {
                closeCurrentSource();
                openNextSource();
            }
        } catch (DownloadHttpException e) {
            //处理边界情况服务器返回416
            if (getLength() == -1 && "http_open".equals(e.getErrorType()) && e.getResponseCode() == 416) {
                // When the length is unknown, a 416 on reopening is reported as the end of the
                // stream instead of an error.
                return -1;
            }
            throw e;
        }

        DataSource dataSource = currentSource;
        if (dataSource == null) throw new IllegalStateException("please call open method first".toString());

        if (getLength() != -1) {
            //比较剩余长度和length 取小的
            length = (int) Math.min(getLength() - position2, length);
        }

        // The read is also capped by what is left of the span, so 300 remaining, 250 read and 4096
        // asked allow only 50 bytes.
        long spanLength = spanRemaining;
        if (spanLength != -1) {
            length = (int) Math.min(spanLength - sourceRead, length);
        }

        int count = readFromSource(buffer, offset, length);
        if (count == -1) {
            return -1;
        }

        // Zero-filled reads are logged and counted. Once more than 8192 such bytes pile up, a
        // download_empty_data event is sent with the URL and the source name.
        if (isAllZero(buffer, offset, count)) {
            DataSource source = currentSource;
            String sourceClassName = source != null ? source.getClass().getName() : null;
            DownloadLog.warn("WARNING!!! read empty data, curDataSource:" + sourceClassName + ',' + "length:" + count + ", url:" + getUrl());
            emptyDataBytes += count;
            if (emptyDataBytes > 8 * 1024 && !emptyDataReported) {
                EventBuilder eventBuilder = AnalyticsEventFactory.getReporter("download_empty_data");
                eventBuilder.addParam("item_src", getUrl());
                DataSource reportSource = currentSource;
                String sourceName = reportSource != null ? reportSource.getSourceName() : null;
                eventBuilder.addParam("item_name", sourceName != null ? sourceName : "null");
                eventBuilder.setType(10).send();
                emptyDataReported = true;
            }
        }

        position2 += count;
        sourceRead += count;
        if (!fromCache) {
            bytesSinceCheck += count;
        }

        DataReadCallback callback = listener;
        if (callback != null) {
            // The flag tells the listener whether the bytes came from the network rather than the
            // cache.
            callback.onRead(count, !fromCache);
        }

        return count;
    }

    public final boolean isAllZero(byte[] buffer, int offset, int bytesRead) {
        // Empty reads, and ranges that run past the end of the buffer, count as not all zero.
        if (bytesRead <= 0) return false;
        if (offset + bytesRead > buffer.length) return false;
        for (int index = 0; index < bytesRead; ++index) {
            if (buffer[offset + index] != 0) {
                return false;
            }
        }
        return true;
    }

    public final void setListener(DataReadCallback value) {
        listener = value;
    }

    // propagates a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * These fields are shared by every instance, and a lastReadTime of -1 means no priority read
     * has completed yet.
     */
    public static volatile boolean readInProgress = false;
    public static volatile long lastReadTime = -1;
}
