package com.miderex.core

import android.util.Log

/**
 * Holder of the service core's logger.
 */
object DPCore {

    @JvmField
    val logger = Logger()

    class Logger {
        /**
         * The message is built only when the call runs, from the given lambda.
         */
        fun log(tag: String, message: () -> Any?) {
            Log.d(tag, message().toString())
        }
    }
}
