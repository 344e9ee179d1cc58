/*
 * Reports a home page view with two string parameters: the current connection state and the stored
 * premiumUseTime2 value.
 */
package com.garnorio.logic.main

import app.device.ad.AppPref
import app.analytics.PageReporter
import com.garnorio.logic.main.model.ConnectModel

fun resumeStatusCoroutine() {
    val connectState = ConnectModel.instance.state
    // Connected is checked before connecting, and any other state is reported as unconnected.
    val pageStatus = when {
        connectState.isConnected() -> "connected"
        connectState.isConnecting() -> "connecting"
        else -> "unconnected"
    }
    PageReporter.reportPageView("home", "page_status" to pageStatus, "vip_chance" to AppPref.instance.premiumUseTime2.toString())
}
