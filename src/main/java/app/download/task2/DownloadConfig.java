/*
 * Gathers every setting the downloader needs into one immutable value: download and database
 * directories, a task limit, cache settings, post-processing, interceptors, a task-key mapper,
 * network and debug flags, a BT info host and an optional custom data source provider. The nested
 * Builder is the usual way to make one. It starts from defaults, resolves a cache directory when
 * none is given, packs the cache sizes into a CacheConfig and supplies a UrlKeyCache when no key
 * mapper is set. Equality and hashing cover all twelve fields, so two configs match only if their
 * collaborator objects compare equal too.
 */
package app.download.task2;

import android.annotation.SuppressLint;
import android.content.Context;

import app.common.context.core.AppContext;
import app.download.cache.CacheConfig;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Interceptor;

import java.io.File;
import java.util.List;

/**
 * 下载配置.
 */
public final class DownloadConfig {

    /**
     * May be null: neither the constructor nor build() requires it, and build() passes the builder
     * value through unchanged.
     */
    public final File downloadDir;

    /**
     * 最大下载任务数
     * */
    public final int maxDownloadTask;

    /**
     * 缓存配置
     * */
    public final CacheConfig cacheConfig;

    /**
     * 下载后处理.
     */
    public final DownloadFilePostprocessor downloadFilePostprocessor;

    /**
     * Optional; stored as given and compared through the collaborator's own equals.
     */
    public final DownloadMarker encryptVideoDataSourceFactory;

    /**
     * 任务数据库所在目录
     * */
    public final File databaseDir;

    /**
     * OkHttp interceptors; the constructor keeps the list reference it receives, so later changes
     * to that list show through here.
     */
    public final List<Interceptor> interceptors;

    /**
     * Never null after construction, because the constructor checks it and build() fills in a
     * UrlKeyCache when it is unset.
     */
    public final UrlMapper taskKeyFactory;

    public final boolean wifiOnly;

    public final boolean debugMode;

    public final String btInfoHost;

    public final CustomDataSourceProvider customDataSourceProvider;


    /**
     * Only cacheConfig, taskKeyFactory and btInfoHost are checked for null, and a failed check
     * throws before any field is assigned. Every other reference may be null, and maxDownloadTask
     * is taken as given.
     */
    public DownloadConfig(File downloadDir, int maxDownloadTask, CacheConfig cacheConfig,
                          DownloadFilePostprocessor downloadFilePostprocessor, DownloadMarker encryptVideoDataSourceFactory,
                          File databaseDir, List<Interceptor> interceptors, UrlMapper taskKeyFactory,
                          boolean wifiOnly, boolean debugMode, String btInfoHost, CustomDataSourceProvider customDataSourceProvider) {
        Intrinsics.checkParameterIsNotNull(cacheConfig, "cacheConfig");
        Intrinsics.checkParameterIsNotNull(taskKeyFactory, "taskKeyFactory");
        Intrinsics.checkParameterIsNotNull(btInfoHost, "btInfoHost");
        this.downloadDir = downloadDir;
        this.maxDownloadTask = maxDownloadTask;
        this.cacheConfig = cacheConfig;
        this.downloadFilePostprocessor = downloadFilePostprocessor;
        this.encryptVideoDataSourceFactory = encryptVideoDataSourceFactory;
        this.databaseDir = databaseDir;
        this.interceptors = interceptors;
        this.taskKeyFactory = taskKeyFactory;
        this.wifiOnly = wifiOnly;
        this.debugMode = debugMode;
        this.btInfoHost = btInfoHost;
        this.customDataSourceProvider = customDataSourceProvider;
    }

    public final String getBtInfoHost() {
        return this.btInfoHost;
    }

    public final CacheConfig getCacheConfig() {
        return this.cacheConfig;
    }

    public final CustomDataSourceProvider getCustomDataSourceProvider() {
        return this.customDataSourceProvider;
    }

    public final File getDatabaseDir() {
        return this.databaseDir;
    }

    public final boolean getDebugMode() {
        return this.debugMode;
    }

    public final File getDownloadDir() {
        return this.downloadDir;
    }

    public final DownloadFilePostprocessor getDownloadFilePostprocessor() {
        return this.downloadFilePostprocessor;
    }

    public final DownloadMarker getEncryptVideoDataSourceFactory() {
        return this.encryptVideoDataSourceFactory;
    }

    public final List<Interceptor> getInterceptors() {
        return this.interceptors;
    }

    public final int getMaxDownloadTask() {
        return this.maxDownloadTask;
    }

    public final UrlMapper getTaskKeyFactory() {
        return this.taskKeyFactory;
    }

    public final boolean getWifiOnly() {
        return this.wifiOnly;
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if (this != other) {
            check: {
                if (other instanceof DownloadConfig) {
                    DownloadConfig that = (DownloadConfig)other;
                    // Compares all twelve fields with null-safe equality, stopping at the first
                    // mismatch.
                    if (Intrinsics.areEqual(this.downloadDir, that.downloadDir) && this.maxDownloadTask == that.maxDownloadTask && Intrinsics.areEqual(this.cacheConfig, that.cacheConfig) && Intrinsics.areEqual(this.downloadFilePostprocessor, that.downloadFilePostprocessor) && Intrinsics.areEqual(this.encryptVideoDataSourceFactory, that.encryptVideoDataSourceFactory) && Intrinsics.areEqual(this.databaseDir, that.databaseDir) && Intrinsics.areEqual(this.interceptors, that.interceptors) && Intrinsics.areEqual(this.taskKeyFactory, that.taskKeyFactory) && this.wifiOnly == that.wifiOnly && this.debugMode == that.debugMode && Intrinsics.areEqual(this.btInfoHost, that.btInfoHost) && Intrinsics.areEqual(this.customDataSourceProvider, that.customDataSourceProvider)) {
                        break check;
                    }
                }

                result = false;
                return result;
            }
        }

        result = true;
        return result;
    }

    @Override
    public int hashCode() {
        File dir = this.downloadDir;
        int providerHash = 0;
        // Each step adds one field's hash and multiplies by 31; for example, a null downloadDir
        // with maxDownloadTask 2 starts at 31 * (0 * 31 + 2) = 62.
        int result = 31 * ((dir != null ? dir.hashCode() : 0) * 31 + this.maxDownloadTask);
        CacheConfig cache = this.cacheConfig;
        result = 31 * (result + (cache != null ? cache.hashCode() : 0));
        DownloadFilePostprocessor postprocessor = this.downloadFilePostprocessor;
        result = 31 * (result + (postprocessor != null ? postprocessor.hashCode() : 0));
        DownloadMarker encryptFactory = this.encryptVideoDataSourceFactory;
        result = 31 * (result + (encryptFactory != null ? encryptFactory.hashCode() : 0));
        dir = this.databaseDir;
        result = 31 * (result + (dir != null ? dir.hashCode() : 0));
        List<Interceptor> interceptorList = this.interceptors;
        result = 31 * (result + (interceptorList != null ? interceptorList.hashCode() : 0));
        UrlMapper keyFactory = this.taskKeyFactory;
        result = 31 * (result + (keyFactory != null ? keyFactory.hashCode() : 0));
        // Booleans contribute 1 for true and 0 for false.
        result = 31 * (result + (this.wifiOnly ? 1 : 0));
        result = 31 * (result + (this.debugMode ? 1 : 0));
        String host = this.btInfoHost;
        result = 31 * (result + (host != null ? host.hashCode() : 0));
        CustomDataSourceProvider provider = this.customDataSourceProvider;
        // The last field is added without a further multiply by 31, and a null provider adds 0.
        if (provider != null) {
            providerHash = provider.hashCode();
        }

        return result + providerHash;
    }

    @Override
    public String toString() {
        return "DownloadConfig(downloadDir=" + this.downloadDir + ", maxDownloadTask=" + this.maxDownloadTask + ", cacheConfig=" + this.cacheConfig + ", downloadFilePostprocessor=" + this.downloadFilePostprocessor + ", encryptVideoDataSourceFactory=" + this.encryptVideoDataSourceFactory + ", databaseDir=" + this.databaseDir + ", interceptors=" + this.interceptors + ", taskKeyFactory=" + this.taskKeyFactory + ", wifiOnly=" + this.wifiOnly + ", debugMode=" + this.debugMode + ", btInfoHost=" + this.btInfoHost + ", customDataSourceProvider=" + this.customDataSourceProvider + ")";
    }

    /**
     * Collects settings in public mutable fields. Some of them, such as cacheDir, maxCacheSize,
     * maxFileSize, interceptors, debugMode and btInfoHost, have no setter and are set by assigning
     * the field before build().
     */
    public static final class Builder {
        public File downloadDir;

        /**
         * 最大下载任务数
         * */
        public int maxDownloadTask;

        /**
         * Null means build() looks for a cache directory on the device and stores the one it finds
         * here.
         */
        public File cacheDir;

        /**
         * 最大缓存大小
         * */
        public long maxCacheSize;

        public long maxFileSize;

        public DownloadFilePostprocessor downloadFilePostprocessor;

        public DownloadMarker encryptVideoDataSourceFactory;

        public File databaseDir;

        public List<Interceptor> interceptors;

        public UrlMapper taskKeyFactory;

        public boolean wifiOnly;

        public boolean debugMode;

        public String btInfoHost;

        public CustomDataSourceProvider customDataSourceProvider;


        public Builder() {
            // Defaults are two download tasks, a 1 GiB cache (2^30 bytes) and 128 MiB (2^27 bytes)
            // for maxFileSize; other fields start at null or false.
            this.maxDownloadTask = 2;
            this.maxCacheSize = 1073741824L;
            this.maxFileSize = 134217728L;
            // Default BT info host, kept unless the public field is reassigned, since no setter
            // exists for it.
            this.btInfoHost = "https://bt-info.example/";
        }

        @SuppressLint("SdCardPath")
        public final DownloadConfig build() {
            // Resolution order is the external cache dir, then the internal cache dir, then a path
            // built from the package name; an exception in either of the first two steps moves on
            // to the next one.
            if (this.cacheDir == null) {
                File dir = null;
                try {
                    Context context = AppContext.getContext();
                    // Throws if the context is null; the catch below turns that into a null dir,
                    // so the internal cache is tried next.
                    Intrinsics.checkExpressionValueIsNotNull(context, "AppContext.getContext()");
                    dir = context.getExternalCacheDir();
                } catch (Exception e) {
                    // 外部缓存目录不可用时退回内部缓存目录
                }
                // getExternalCacheDir returns null when shared storage is unavailable, which also
                // leads to the internal cache.
                if (dir == null) {
                    try {
                        Context context = AppContext.getContext();
                        Intrinsics.checkExpressionValueIsNotNull(context, "AppContext.getContext()");
                        dir = context.getCacheDir();
                    } catch (Exception e) {
                        // This fallback runs inside the catch without its own guard, so a failure
                        // here propagates out of build().
                        Context context = AppContext.getContext();
                        Intrinsics.checkExpressionValueIsNotNull(context, "AppContext.getContext()");
                        dir = new File("/data/data/" + context.getPackageName() + "/cache");
                    }
                }
                // Stored back into the builder so a later build() reuses it instead of searching
                // again.
                this.cacheDir = dir;
            }

            File cacheDir = this.cacheDir;
            // Reached when getCacheDir returned null without throwing; build() then ends with a
            // NullPointerException.
            if (cacheDir == null) {
                Intrinsics.throwNpe();
            }

            // The builder's databaseDir goes into CacheConfig and, below, into the config itself;
            // it may still be null at this point.
            CacheConfig cacheConfig = new CacheConfig(cacheDir, this.maxCacheSize, this.maxFileSize, databaseDir);
            File downloadDir = this.downloadDir;
            int maxDownloadTask = this.maxDownloadTask;
            DownloadFilePostprocessor postprocessor = this.downloadFilePostprocessor;
            DownloadMarker encryptFactory = this.encryptVideoDataSourceFactory;
            File dbDir = databaseDir;
            List<Interceptor> interceptorList = this.interceptors;
            UrlMapper keyFactory = this.taskKeyFactory;
            // An unset key mapper defaults to a new UrlKeyCache, which satisfies the constructor's
            // non-null check.
            if (keyFactory == null) {
                keyFactory = new UrlKeyCache();
            }
            // Values are read at build time, so builder changes made afterwards do not reach the
            // returned config.
            return new DownloadConfig(
                    downloadDir, maxDownloadTask, cacheConfig, postprocessor, encryptFactory, dbDir, interceptorList,
                    keyFactory, this.wifiOnly, this.debugMode, this.btInfoHost,
                    this.customDataSourceProvider
            );
        }

        /**
         * 下载元数据所在的目录
         * */
        public final Builder setDatabaseDir(File databaseDir) {
            // Reference setters reject null through Intrinsics and return the builder for
            // chaining.
            Intrinsics.checkParameterIsNotNull(databaseDir, "databaseDir");
            this.databaseDir = databaseDir;
            return this;
        }

        public final Builder setDownloadDir(File downloadDir) {
            Intrinsics.checkParameterIsNotNull(downloadDir, "downloadDir");
            this.downloadDir = downloadDir;
            return this;
        }

        public final Builder setDownloadFilePostprocessor(DownloadFilePostprocessor downloadFilePostprocessor) {
            Intrinsics.checkParameterIsNotNull(downloadFilePostprocessor, "downloadFilePostprocessor");
            this.downloadFilePostprocessor = downloadFilePostprocessor;
            return this;
        }

        /**
         * 设置最大的下载任务数
         * */
        public final Builder setMaxDownloadTask(int maxDownloadTask) {
            // Stored as given; build() passes it to the config unchanged.
            this.maxDownloadTask = maxDownloadTask;
            return this;
        }

        /**
         * 自定义不同协议的下载工作.
         * */
        public final Builder setCustomDataSourceProvider(CustomDataSourceProvider customDataSourceProvider) {
            Intrinsics.checkParameterIsNotNull(customDataSourceProvider, "customDataSourceProvider");
            this.customDataSourceProvider = customDataSourceProvider;
            return this;
        }

        /**
         * 设置是否仅限在 WiFi 下下载
         * */
        public final Builder setWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
            return this;
        }

        /**
         * Replaces the UrlKeyCache default that build() would otherwise create.
         */
        public final Builder setTaskKeyFactory(UrlMapper taskKeyFactory) {
            Intrinsics.checkParameterIsNotNull(taskKeyFactory, "taskKeyFactory");
            this.taskKeyFactory = taskKeyFactory;
            return this;
        }

    }
}
