/*
 * Builds a result line around the response text, produced only when invoked.
 */
package app.proxy.qos2

internal class ForwardResultMessage(private val result: String) : () -> String {
    override fun invoke(): String {
        return "forwardHttp result = $result"
    }
}
