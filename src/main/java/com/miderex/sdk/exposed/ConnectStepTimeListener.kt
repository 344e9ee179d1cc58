package com.miderex.sdk.exposed

/**
 * Receives the time each step of a connect took, in milliseconds, under the step's label.
 */
interface ConnectStepTimeListener {
    fun record(label: String, elapsedMs: Long)
}
