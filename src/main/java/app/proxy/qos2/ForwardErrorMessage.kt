/*
 * Supplies the fixed text reported when an HTTP forward fails.
 */
package app.proxy.qos2

internal object ForwardErrorMessage : () -> String {
    override fun invoke(): String {
        return "forward http error"
    }
}
