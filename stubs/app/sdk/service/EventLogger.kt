// Stand-in for the in-house ad mediation SDK: its service locator under the name the app's AdManager imports.
package app.sdk.service

import sdk.core.feature.base.service.ServiceLocator

/**
 * Stand-in for the in-house SDK's service locator under the name the app's AdManager imports (see
 * sdk.core.feature.base.service.ServiceLocator).
 */
object EventLogger {
    @JvmStatic
    fun <T> resolve(type: Class<T>): T? = ServiceLocator.get(type)
}
