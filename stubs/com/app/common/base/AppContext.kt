// Stand-in for the in-house ad mediation SDK: its application context under the name the interstitial manager imports.
package com.app.common.base

import android.content.Context

/**
 * Stand-in for the in-house SDK's application context under the name the interstitial manager imports (see
 * sdk.core.library.util.context.AppContext).
 */
object AppContext {
    @JvmStatic
    val context: Context
        get() = sdk.core.library.util.context.AppContext.get()
            ?: throw IllegalStateException("no application context yet")
}
