/*
 * Adapts a nullable result callback to a function type; invoking it or calling deliver passes the
 * result through, and does nothing if the callback is null.
 */
package app.ad.loader

class ResultForwarder(
    private val callback: ((success: Boolean, adKey: String) -> Unit)?
) : (Boolean, String) -> Unit {
    override operator fun invoke(p1: Boolean, p2: String) {
        deliver(p1, p2)
    }

    fun deliver(success: Boolean, adKey: String) {
        callback?.invoke(success, adKey)
    }
}
