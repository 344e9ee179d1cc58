package theme.core.content.res

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * Colour resources by id.
 */
object ColorUtils {
    /**
     * The colour for resId; 0 (transparent) without a context.
     */
    @JvmStatic
    fun getColor(context: Context?, resId: Int): Int {
        context ?: return 0
        return ContextCompat.getColor(context, resId)
    }
}
