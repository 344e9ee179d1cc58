package app.download.config

import app.download.task2.CustomDataSourceProvider
import app.download.task2.DownloadFilePostprocessor
import java.io.File

/**
 * The settings the running engine reads, set from task2.DownloadConfig by DownloadEngine.configure
 * and changed at run time by its setters.
 */
object DownloadConfig {
    /** Serves the URLs it can handle (data: URIs) in place of HTTP. */
    @JvmStatic
    var customDataSourceProvider: CustomDataSourceProvider? = null

    /** Runs on each finished file before the task is marked SUCCESS. */
    @JvmStatic
    var filePostprocessor: DownloadFilePostprocessor? = null

    /** Where tasks save their files unless a task names its own directory. */
    @JvmStatic
    var downloadDir: File? = null

    /** Caps the backoff between retries, of a range and of a whole task. */
    @JvmStatic
    var maxRetryTimeMillis: Long = 60_000L

    /**
     * When on, ranges that may only run over Wi-Fi stop with DownloadWifiOnlyException off Wi-Fi;
     * DownloadEngine.setWifiOnly switches it.
     */
    @JvmStatic
    var reuseConnection: Boolean = false

    /** Size of one cache span file, and how often a range reports its written bytes to the cache. */
    @JvmStatic
    var cacheSpanMaxSize: Long = 2L * 1024 * 1024

    /** A file must be larger than this to be split over several ranges. */
    @JvmStatic
    var multiThreadMinLength: Long = 4L * 1024 * 1024

    /** When on, network reads of a playing stream go before those of downloads. */
    @JvmStatic
    var isPlayStreamPriorEnabled: Boolean = false
}
