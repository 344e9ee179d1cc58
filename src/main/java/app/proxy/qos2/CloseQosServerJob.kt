/*
 * Shuts down the local drop-rate server. close switches to the server's dispatcher combined with
 * NonCancellable, so the shutdown still runs to the end if the caller is cancelled. It then
 * cancels the runner's job and waits for it to finish.
 */
package app.proxy.qos2

import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.withContext
import kotlinx.coroutines.NonCancellable

/**
 * 关闭本地丢包率服务
 */
class CloseQosServerJob(private val server: LocalProxyQosServer) {

    suspend fun close() {
        withContext(server.dispatcher + NonCancellable) {
            CloseDropRateCoroutine(server).run()
        }
        // 日志消息，仅被引用，不输出
        LocalReturnLog
    }

    private class CloseDropRateCoroutine(private val server: LocalProxyQosServer) {
        suspend fun run() {
            CloseStartLog
            server.runner?.run {
                // If runner or its job is null, nothing is cancelled and run returns at once.
                job?.cancelAndJoin()
            }
            CloseEndLog
        }
        object CloseStartLog : () -> String {
            override fun invoke(): String {
                return "start to close drop rate server"
            }
        }

        object CloseEndLog : () -> String {
            override fun invoke(): String {
                return "end to close drop rate server"
            }
        }
    }
    private object LocalReturnLog : () -> String {
        override fun invoke(): String {
            return "local drop rate server return"
        }
    }

}
