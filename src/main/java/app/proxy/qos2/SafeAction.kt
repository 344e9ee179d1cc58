package app.proxy.qos2

/**
 * Runs an action and swallows what it throws; the failure is logged under [SafeActionProvider]'s
 * text.
 */
object SafeAction {
    fun run(action: () -> Unit) {
        try {
            action()
        } catch (e: Exception) {
            logD { "${SafeActionProvider.INSTANCE.invoke()} failed: ${e.message}" }
        }
    }
}
