/*
 * Builds a log message naming the context used to bind the VPN service.
 */
package com.miderex.sdk

import android.content.Context

internal class BindVpnServiceLog(private val context: Context) : () -> Any {
    override fun invoke(): Any = "bindVpnService context=$context"
}
