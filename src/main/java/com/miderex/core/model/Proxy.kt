package com.miderex.core.model

import androidx.annotation.Keep

/**
 * One proxy server, parsed by Gson from a decoded server config. The city, premium, group and
 * server fields are filled afterwards from the server list.
 */
@Keep
class Proxy {
    var host: String? = null
    var port: Int = 0
    var isDefaultDirect: Boolean = false

    var abbreviation: String? = null
    var isPremium: Boolean = false
    var cityId: Int = 0
    var serverId: Int = 0
    var groupId: Int = 0
    var prepareTest: Boolean = false

    fun host(): String? = host

    fun a(): String? = host

    fun f(): Int = port

    fun describe(): String = "$host:$port"

    override fun toString(): String =
        "Proxy(host=$host, port=$port, cityId=$cityId, serverId=$serverId, groupId=$groupId)"
}
