package com.base.core.module.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * Shrinks a picture for upload: scaled down to at most 1280 pixels on its longer side and saved
 * as a JPEG.
 */
object ImageCompressor {
    private const val MAX_SIDE = 1280

    /**
     * Returns savePath, or "" when the picture cannot be read or written.
     */
    @JvmStatic
    fun compress(srcPath: String, savePath: String): String {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(srcPath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return ""
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val options = BitmapFactory.Options()
        options.inSampleSize = sample
        val bitmap = BitmapFactory.decodeFile(srcPath, options) ?: return ""
        return try {
            File(savePath).parentFile?.mkdirs()
            FileOutputStream(savePath).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            savePath
        } catch (e: Exception) {
            ""
        } finally {
            bitmap.recycle()
        }
    }
}
