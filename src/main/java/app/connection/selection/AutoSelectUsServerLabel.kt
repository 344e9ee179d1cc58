/*
 * Fixed label text returned for automatic US server selection.
 */
package app.connection.selection

object AutoSelectUsServerLabel : Function0<String> {
    override fun invoke(): String {
        return "自动选择美国服务器"
    }
}
