package app.stat.config

import app.connection.ConfigStore
import app.connection.MccListMapType

/**
 * The city ids to try for each mobile country code (the first three digits of the network
 * operator), as last stored under "mccList"; empty while none is stored.
 */
object CityGroupMapper {
    fun getCityMap(): Map<String?, List<Int>> {
        val json = SdkContext.instance.getPrefs().getString("mccList", null) ?: return emptyMap()
        return ConfigStore.INSTANCE.gson.fromJson<HashMap<String?, List<Int>>>(json, MccListMapType().type) ?: emptyMap()
    }
}
