/*
 * Functions that turn servers into text for the selection logs. The min-delay one prints the
 * display city name and its test ping, such as "name:120". Both city ones use CityNameMapper.
 */
package app.connection

import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList

/**
 * Transforms that render servers in the selection logs.
 */
object ServerLogFormatters {
    val MinDelayServer: (Triple<Proxy, CityWithOneServerVo, ServersList.Server?>) -> CharSequence =
        { "${it.second.getDisplayCityName()}:${it.second.testPing}" }

    val NormalServerCity: (CityWithOneServerVo) -> CharSequence = CityNameMapper.INSTANCE

    val PremiumServerCity: (CityWithOneServerVo) -> CharSequence = CityNameMapper.INSTANCE
}
