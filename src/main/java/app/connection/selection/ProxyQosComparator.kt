package app.connection.selection

import com.miderex.core.model.ProxyQos

/**
 * Orders QoS entries by their ping, fastest first; an entry without a ping goes last.
 */
class ProxyQosComparator : Comparator<ProxyQos> {
    override fun compare(o1: ProxyQos, o2: ProxyQos): Int =
        (o1.k ?: Long.MAX_VALUE).compareTo(o2.k ?: Long.MAX_VALUE)
}
