/*
 * Center-crops the image to the target size, then paints it through a bitmap shader onto a pooled
 * bitmap as a rounded rectangle. Afterwards it squares the bottom corners again, so only the top
 * ones stay round. The cache key, equals and hashCode all use radius and position, so Glide caches
 * results for each pair.
 */
package app.core.common.image.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide transformation that center-crops to the target size and rounds the corners on one side
 * by radius pixels.
 */
class RoundedCornersTransform(private val radius: Int, private val position: CornerPosition) : BitmapTransformation() {

    enum class CornerPosition { TOP }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        // ARGB_8888 keeps an alpha channel, so the rounded corners stay transparent.
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Through the shader, each shape drawn shows the source pixels under it, which lie at the
        // same position.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val canvas = Canvas(result)
        val r = radius.toFloat()
        val w = source.width.toFloat()
        val h = source.height.toFloat()
        // Rounded rectangle over the whole bitmap, then the corners of the other side squared again.
        canvas.drawRoundRect(RectF(0f, 0f, w, h), r, r, paint)
        when (position) {
            // Paints the bottom strip r high over the rounded corners. For h 200 and r 20 it
            // covers y 180 to 200.
            CornerPosition.TOP -> canvas.drawRect(RectF(0f, h - r, w, h), paint)
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundedCornersTransform$radius$position".toByteArray())
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundedCornersTransform && other.radius == radius && other.position == position
    }

    override fun hashCode(): Int {
        return "RoundedCornersTransform$radius$position".hashCode()
    }
}
