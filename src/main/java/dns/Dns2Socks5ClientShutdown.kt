package dns

import kotlinx.coroutines.cancel

internal suspend fun Dns2Socks5Client.shutdown() {
        // Cancelled before the join below, so the scope's jobs are already stopping while shutdown
        // waits.
        scope.cancel()
        selectorHelper.startLoop(scope).join() // 等待 selector 任务结束
        logger.log({ "Dns2Socks5Client RETURN 1 / 5" }) { idleTimer?.describe().toString() }
        idleTimer?.describe().toString()
}
