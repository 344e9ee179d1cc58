package com.miderex.sdk.analysis.model

import androidx.annotation.Keep

/**
 * Where the analytics logs are uploaded (host) and, per log type, the sampling rate out of 10000
 * that ShouldLogJob compares with the device bucket.
 */
@Keep
data class LogConfig(
    val host: String,
    val sampling: SampleConfig
) {
    /**
     * One rate per log type, in the order of the upload paths in LogEntity. A rate of 0 samples
     * nothing in.
     */
    @Keep
    data class SampleConfig(
        val connection: Int = 0,
        val traffic: Int = 0,
        val api: Int = 0,
        val disconnect: Int = 0,
        val sdkInit: Int = 0,
        val connectStart: Int = 0
    )
}
