/*
 * Keeps download metadata in a static in-memory map keyed by task key or raw url, backed by the
 * database that init creates. openMetadata resolves or creates the record for a url, merges the
 * server's open result into it and writes it to the database; the getters read through the same
 * lookup. findMetadata tries the task key from TaskKeyProvider first, and each key checks the map
 * before the database. init must run before any other call, and after release every lookup throws
 * IllegalStateException until init runs again.
 */
package app.download.config;

import com.flatfish.download.db.DownloadDatabase;

import java.io.File;
import java.util.HashMap;

import app.download.core.metadata.DownloadMetadata;
import app.download.http.DataSource;
import app.download.task2.DownloadUrl;

import kotlin.jvm.internal.Intrinsics;

/**
 * 下载元数据缓存类
 */
public final class DownloadMetadataCache {
    /**
     * Null until init and again after release; each public lookup checks it before doing anything
     * else.
     */
    public static DownloadDatabase database;
    public static final DownloadMetadataCache instance = new DownloadMetadataCache();
    /**
     * Holds records under task keys and, after a hit through the url fallback, under raw urls as
     * well.
     */
    public static final HashMap<String, DownloadMetadata> metadataCache = new HashMap<>();

    public final void openMetadata(DownloadUrl downloadUrl, DataSource.OpenResult openResult) {
        Intrinsics.checkParameterIsNotNull(downloadUrl, "downloadUrl");
        Intrinsics.checkParameterIsNotNull(openResult, "openResult");
        if (database == null) {
            throw new IllegalStateException("please call init method first".toString());
        }
        String taskKey = TaskKeyProvider.instance.getTaskKey(downloadUrl);
        DownloadMetadata metadata = findMetadata(downloadUrl);
        // When neither key finds a record, a fresh one is created and cached under the task key
        // only.
        if (metadata == null) {
            metadata = new DownloadMetadata(taskKey);

            metadataCache.put(taskKey, metadata);

        }

        // Runs for found records too, so an existing record gets the new open result merged in and
        // saved again.
        applyOpenResult(openResult, metadata);
    }

    public final long getTotalSize(DownloadUrl downloadUrl) {
        Intrinsics.checkParameterIsNotNull(downloadUrl, "downloadUrl");
        if (database == null) {
            throw new IllegalStateException("please call init method first".toString());
        }
        DownloadMetadata metadata = findMetadata(downloadUrl);
        // -1 means no record exists for either key.
        return metadata != null ? metadata.getTotalSize() : -1L;
    }

    public final String getDownloadPath(DownloadUrl downloadUrl) {
        Intrinsics.checkParameterIsNotNull(downloadUrl, "downloadUrl");
        if (database == null) {
            throw new IllegalStateException("please call init method first".toString());
        }
        DownloadMetadata metadata = findMetadata(downloadUrl);
        return metadata != null ? metadata.getDownloadPath() : null;
    }

    // Looks up by task key first, then falls back to the raw url.
    public final DownloadMetadata findMetadata(DownloadUrl downloadUrl) {
        if (database == null) {
            throw new IllegalStateException("please call init method first".toString());
        }
        DownloadMetadata metadata = findMetadataByKey(TaskKeyProvider.instance.getTaskKey(downloadUrl));
        return metadata == null ? findMetadataByKey(downloadUrl.getUrl()) : metadata;
    }

    public final DownloadMetadata findMetadataByKey(String key) {
        if (database == null) {
            throw new IllegalStateException("please call init method first".toString());
        }
        // A map hit returns without touching the database.
        DownloadMetadata metadata = metadataCache.get(key);
        if (metadata == null) {
            try {
                DownloadDatabase db = database;
                if (db != null) {
                    metadata = db.metadataInfoDao().findByKey(key);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
                metadata = null;
            }
            // Only found records are cached, so a key with no record is queried in the database
            // again on every call.
            if (metadata != null) {
                metadataCache.put(key, metadata);
            }
        }

        return metadata;
    }

    public final void init(File cacheDir) {
        database = DownloadDatabase.Companion.create(cacheDir);
    }

    public final void release() {
        // The map is static, so without clearing it records would carry over into the next init.
        metadataCache.clear();

        database = null;
    }

    public final void applyOpenResult(DataSource.OpenResult openResult, DownloadMetadata metadata) {
        // Empty strings, a content length of -1 and a null ext are skipped so the record keeps its
        // earlier value; e.g. a length of -1 leaves a stored total size of 2048 unchanged, while
        // 4096 replaces it.
        if (openResult.getActualUrl().length() > 0) {
            metadata.setActualUrl(openResult.getActualUrl());
        }

        if (openResult.getContentType().length() > 0) {
            metadata.setContentType(openResult.getContentType());
        }

        if (openResult.getContentLength() != -1L) {
            metadata.setTotalSize(openResult.getContentLength());
        }

        if (openResult.getExt() != null) {
            metadata.setExt(openResult.getExt());
        }

        // Exceptions from the insert are caught and dropped, so the in-memory record stays updated
        // even when the database write does not happen.
        try {
            DownloadDatabase db = database;
            if (db != null) {
                db.metadataInfoDao().insert(metadata);
            } else {
                Intrinsics.throwNpe();
            }
        } catch (Exception e) {
        }
    }

    public DownloadMetadataCache() {
    }
}
