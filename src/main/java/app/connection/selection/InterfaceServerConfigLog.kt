/*
 * Lazily formats a log line with an entry's city id and config; a null entry shows null.
 */
package app.connection.selection

import com.miderex.sdk.connection.model.CityWithOneServerVo

class InterfaceServerConfigLog(
    private val vo: CityWithOneServerVo?,
    private val config: String?,
) : Function0<String> {
    override fun invoke(): String {
        return "get the interface server ${vo?.cityId} config= ${config}"
    }
}
