// Stand-in for the in-house ad mediation SDK: its service locator under the name the interstitial manager imports.
package com.app.feature.service.locator

import sdk.core.feature.base.service.ServiceLocator

/**
 * Stand-in for the in-house SDK's service locator under the name the interstitial manager imports (see
 * sdk.core.feature.base.service.ServiceLocator).
 */
object EventLogger {
    @JvmStatic
    fun <T> getService(type: Class<T>): T? = ServiceLocator.get(type)
}
