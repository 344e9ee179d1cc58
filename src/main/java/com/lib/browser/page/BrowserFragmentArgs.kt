package com.lib.browser.page

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of BrowserFragment. config holds the BrowserTabManager flag bits; url, when set, is
 * opened on start.
 */
data class BrowserFragmentArgs(
    val refer: String = "home",
    val config: Int = 0,
    val url: String? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("refer", this.refer)
        result.putInt("config", this.config)
        result.putString("url", this.url)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BrowserFragmentArgs {
            bundle.classLoader = BrowserFragmentArgs::class.java.classLoader
            // Missing keys take the defaults of the navigation graph.
            val __refer: String = if (bundle.containsKey("refer")) {
                bundle.getString("refer") ?: throw IllegalArgumentException("Argument \"refer\" is marked as non-null but was passed a null value.")
            } else {
                "home"
            }
            val __config: Int = if (bundle.containsKey("config")) bundle.getInt("config") else 0
            val __url: String? = if (bundle.containsKey("url")) bundle.getString("url") else null
            return BrowserFragmentArgs(__refer, __config, __url)
        }
    }
}
