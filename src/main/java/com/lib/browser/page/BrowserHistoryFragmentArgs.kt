/*
 * Carries the refer string of a navigation destination, packing it into a Bundle under the key
 * refer and reading it back out.
 */
package com.lib.browser.page

import android.os.Bundle
import androidx.navigation.NavArgs

data class BrowserHistoryFragmentArgs(
    val refer: String,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("refer", this.refer)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BrowserHistoryFragmentArgs {
            bundle.classLoader = BrowserHistoryFragmentArgs::class.java.classLoader
            val __refer : String
            // Unlike BrowserFragmentArgs, refer has no default value. A missing key and a null
            // stored under the key both throw IllegalArgumentException, so every caller must
            // supply refer.
            if (bundle.containsKey("refer")) {
                __refer = bundle.getString("refer") ?: throw IllegalArgumentException("Argument \"refer\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"refer\" is missing and does not have an android:defaultValue")
            }
            return BrowserHistoryFragmentArgs(__refer)
        }
    }
}
