package app.core.connection.config.network

/**
 * Process-wide socket settings, created once on first use.
 */
class SocketSettings private constructor() {
    companion object {
        private val holder by lazy { SocketSettings() }

        @JvmStatic
        fun getInstance(): SocketSettings = holder
    }
}
