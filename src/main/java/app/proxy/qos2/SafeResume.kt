package app.proxy.qos2

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes the continuation unless it is already resumed or cancelled.
 */
internal fun CancellableContinuation<Boolean>.safeResume(value: Boolean) {
    if (!isActive) return
    try {
        resume(value)
    } catch (e: IllegalStateException) {
        // Another path resumed it first.
    }
}
