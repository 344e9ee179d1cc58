/*
 * A no-argument callback that reports the tem_get_free_close analytics event each time it is
 * invoked.
 */
package com.garnorio.logic.main

import app.analytics.AnalyticsReporter

object FreeCloseLambda : Function0<Unit> {
    override fun invoke() {
        AnalyticsReporter.report("tem_get_free_close")
    }
}
