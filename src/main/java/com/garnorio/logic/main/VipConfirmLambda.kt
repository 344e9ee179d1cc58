/*
 * Handles a yes/no answer. Yes connects to a server and calls
 * MainActivity.setNeedDecPremiumUsed(true), each answer reports its own analytics event, and both
 * then report a shared dialog action.
 */
package com.garnorio.logic.main

import app.device.ad.AppPref
import app.analytics.AnalyticsReporter
import app.analytics.DialogReporter
import com.garnorio.logic.main.model.ConnectModel

class VipConfirmLambda(private val autoConnect: Boolean) : Function1<Boolean, Unit> {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            // The first argument is always true here, and autoConnect comes from the constructor.
            ConnectModel.instance.connectServer(true, autoConnect)
            MainActivity.setNeedDecPremiumUsed(true)
            AnalyticsReporter.report("tem_use_vip_connect")
        } else {
            AnalyticsReporter.report("tem_use_vip_no")
        }
        DialogReporter.reportDialogAction(
            "vip_use_confirm_dialog_confirm",
            "vip_use_confirm_dialog_show",
            if (confirmed) "yes" else "no",
            "home",
            "vip_remain" to AppPref.instance.premiumUseTime2.toString()
        )
    }
}
