/*
 * Lazily builds a log line naming a config for which no interface server was obtained.
 */
package app.connection.selection

class CannotGetInterfaceServerLog(
    private val config: String?,
) : Function0<String> {
    override fun invoke(): String {
        return "can not get the interface server $config"
    }
}
