package com.garnorio.logic.main.model

import androidx.lifecycle.Observer
import app.support.ActionHelper

internal class VpnActionObserver(
    private val model: ConnectModel,
    private val time: Long,
    private val loadSuccess: Boolean
) : Observer<Boolean> {

    override fun onChanged(gonnaConnect: Boolean?) {
        if (gonnaConnect == true) {
            model.onVpnActionSuccess(time, loadSuccess)
            // Removal waits 100 ms, so another true in that window calls onVpnActionSuccess again.
            ActionHelper.runDelayed(100) { model._serverVerifyResult.removeObserver(this) }
        }
    }
}
