/*
 * Cancels the client's scope, waits for the selector task to finish, then logs the idle timer
 * summary.
 */
package dns

import kotlinx.coroutines.cancel

internal suspend fun Dns2Socks5Client.shutdown() {
        scope.cancel()
        selectorHelper.toInterrupt(scope).join() // 等待 selector 任务结束
        android.util.Log.d(Dns2Socks5Client::class.java.simpleName, "Dns2Socks5Client RETURN 1 / 5 " + idleTimer?.summary().toString())
}
