package app.common.io.file

import android.content.Context
import java.io.Closeable
import java.io.File
import java.io.FileDescriptor
import java.io.RandomAccessFile

/**
 * Writes into a file at any position, the way a download range fills its part of the file.
 */
class RandomAccessWriter(context: Context, file: File, mode: String = "rw") : Closeable {
    private val raf = RandomAccessFile(file, mode)

    val fileDescriptor: FileDescriptor
        get() = raf.fd

    fun seek(position: Long) {
        raf.seek(position)
    }

    fun write(buffer: ByteArray, offset: Int, length: Int) {
        raf.write(buffer, offset, length)
    }

    override fun close() {
        raf.close()
    }
}
