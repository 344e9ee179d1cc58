/*
 * Maps a download to the Md5Tool.getMd5String result for its key, computing each key once and
 * keeping results in cache.
 */
package app.download.task2

import app.support.tools.security.digest.Md5Tool

class UrlKeyCache: UrlMapper {
    @JvmField
    val cache = HashMap<String, String>()
    override fun mapUrl(downloadUrl: DownloadUrl): String {
        // The uuid takes priority, so downloads sharing a uuid map alike even when their urls
        // differ.
        val key = downloadUrl.uuid?:downloadUrl.url
        var mappedUrl = cache[key]
        if (mappedUrl == null) {
            mappedUrl = Md5Tool.getMd5String(key.toByteArray())
            cache[key] = mappedUrl
        }
        return mappedUrl
    }
}
