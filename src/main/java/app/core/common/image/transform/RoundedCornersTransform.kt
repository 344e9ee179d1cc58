package app.core.common.image.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * A Glide transformation that rounds the corners on one side of the image by [radius] pixels.
 */
class RoundedCornersTransform(private val radius: Int, private val position: CornerPosition) : BitmapTransformation() {

    /**
     * The corners rounded: TOP rounds the two top corners.
     */
    enum class CornerPosition {
        TOP
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val r = radius.toFloat()
        return when (position) {
            CornerPosition.TOP -> TransformationUtils.roundedCorners(pool, toTransform, r, r, 0f, 0f)
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(position.ordinal).array())
    }

    override fun equals(other: Any?): Boolean =
        other is RoundedCornersTransform && other.radius == radius && other.position == position

    override fun hashCode(): Int = (ID.hashCode() * 31 + radius) * 31 + position.ordinal

    private companion object {
        const val ID = "app.core.common.image.transform.RoundedCornersTransform"
        val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }
}
