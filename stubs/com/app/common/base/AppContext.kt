// Stand-in for the in-house SDK's application context under the name the interstitial manager imports (see
// sdk.core.library.util.context.AppContext).
package com.app.common.base

import android.content.Context

object AppContext {
    @JvmStatic
    val context: Context
        get() = sdk.core.library.util.context.AppContext.get()
            ?: throw IllegalStateException("no application context yet")
}
