package app.connection.selection

import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList

/**
 * A pre-test of one connection key (see ConnectionUtil.buildConnectionKey): its result once the
 * test has produced one, and whether the test has finished.
 */
class PendingTest(val key: String) {
    @Volatile
    var result: Triple<Proxy?, CityWithOneServerVo, ServersList.Server>? = null
    @Volatile
    var done = false
}
