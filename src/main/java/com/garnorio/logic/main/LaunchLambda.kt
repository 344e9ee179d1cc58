package com.garnorio.logic.main

import app.ad.loader.AdLoadUtil

object LaunchLambda : Function0<Unit> {
    override fun invoke() {
        // Only starts the ad load. No result is read or returned here.
        AdLoadUtil.loadIntAdSyncThreeAndDelay()
    }
}
