/*
 * A callback that passes three back_*_int placement names and null to
 * AdLoadUtil.loadBackAdTripleB.
 */
package com.garnorio.logic.main

import app.ad.loader.AdLoadUtil

object LaunchLambda : Function0<Unit> {
    override fun invoke() {
        AdLoadUtil.loadBackAdTripleB("back_1_int", "back_2_int", "back_3_int", null)
    }
}
