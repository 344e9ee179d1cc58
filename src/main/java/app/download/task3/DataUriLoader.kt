package app.download.task3

import android.net.Uri
import android.util.Base64
import app.download.http.DataSource
import app.download.task2.CustomDataSourceProvider
import app.download.task2.DownloadUrl
import java.io.ByteArrayInputStream
import java.io.InputStream

class DataUriLoader : CustomDataSourceProvider {

    override fun createTask(
        taskKey: String,
        url: DownloadUrl,
        position: Long,
        length: Long
    ): DataSource =
        DataUriSource(
            taskKey = taskKey,
            url = url.url,
            start = position,
            length = length
        )

    /**
     * Without a uuid every data URI gets the same empty key.
     */
    override fun buildTaskKey(url: DownloadUrl): String = url.uuid ?: ""

    override fun canHandle(url: DownloadUrl): Boolean = url.url.startsWith("data:")


    inner class DataUriSource(
        taskKey: String,
        url: String,
        start: Long,
        length: Long
    ) : DataSource(taskKey, url, start, length) {
        override fun getSourceName(): String = taskKey
        private lateinit var imageAsBytes: ByteArray
        private var stream: InputStream? = null

        override fun open(): OpenResult {

            // Everything after the first comma is Base64-decoded when ";base64" is present,
            // otherwise percent-decoded. Invalid Base64 makes decode throw.
            val dataBase64String = url.substringAfter(",")
            imageAsBytes = if (url.substringBefore(",").endsWith(";base64", ignoreCase = true))
                Base64.decode(dataBase64String.toByteArray(), Base64.DEFAULT)
            else
                Uri.decode(dataBase64String).toByteArray()

            stream = ByteArrayInputStream(imageAsBytes)

            // The whole payload is already in memory, so the length is the decoded size and ranged
            // reads are not offered. There is no other URL behind it: the actual URL is empty.
            return OpenResult(
                imageAsBytes.size.toLong(),
                false,
                "",
                url.substringBefore(";")
                    .replace("data:", ""),
                null
            )

        }

        // Before open, reads report end of stream.
        override fun read(buffer: ByteArray, off: Int, len: Int) = stream?.read(buffer, off, len) ?: -1

        override fun close() {
            stream?.close()
        }
    }
}
