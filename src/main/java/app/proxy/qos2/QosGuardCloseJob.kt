/*
 * Stops a QosGuard in this order: it cancels and joins the guard's scope, then interrupts the
 * selector on the guard's dispatcher and waits for that, then calls getQos.
 */
package app.proxy.qos2

import kotlinx.coroutines.cancelAndJoin

class QosGuardCloseJob(private val guard: QosGuard) {

    suspend fun close() {
        guard.scope?.cancelAndJoin()
        guard.selector.toInterrupt(guard.dispatcher).join()
        guard.getQos()
        // 日志消息，仅被引用，不输出
        QosGuardReturnLog
    }

    private object QosGuardReturnLog : () -> String {
        override fun invoke(): String {
            return "QosGuard RETURN 4 / 5"
        }
    }
}
