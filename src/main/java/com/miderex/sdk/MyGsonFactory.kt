package com.miderex.sdk

import com.google.gson.Gson

/**
 * The one Gson of the SDK, built on first use.
 */
object MyGsonFactory {
    @JvmField
    val gsonLazy: Lazy<Gson> = lazy { Gson() }
}
