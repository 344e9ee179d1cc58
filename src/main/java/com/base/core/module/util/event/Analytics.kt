package com.base.core.module.util.event

import app.core.StatisticsReporter

/**
 * The feedback page's analytics: one "feedback_page" event per action, tagged with the entry
 * the page was opened from.
 */
object Analytics {
    @JvmStatic
    fun onEvent(from: String, action: String) {
        StatisticsReporter.instance.getReporter("feedback_page")
            .addParam("from", from)
            .addParam("action", action)
            .send()
    }
}
