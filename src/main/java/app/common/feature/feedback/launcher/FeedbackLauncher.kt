package app.common.feature.feedback.launcher

import app.core.module.config.service.EventLogger
import app.vpn.sdk.feedback.api.FeedbackCallback

/**
 * Opens the feedback form through the app's feedback service (FeedbackCallback).
 */
class FeedbackLauncher private constructor() {

    /**
     * [from] names the page the form was opened from; [type] is the caller's feedback type code,
     * which the form does not tell apart.
     */
    fun launch(from: String, type: Int) {
        EventLogger.get(FeedbackCallback::class.java)?.openFeedback(from)
    }

    companion object {
        @JvmField
        val instance = FeedbackLauncher()
    }
}
