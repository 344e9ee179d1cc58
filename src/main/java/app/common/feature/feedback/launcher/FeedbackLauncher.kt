package app.common.feature.feedback.launcher

import app.init.AppDispatcher
import app.vpn.sdk.feedback.api.FeedbackCallback

/**
 * Opens the feedback page through the app's FeedbackCallback service.
 */
class FeedbackLauncher private constructor() {

    /**
     * from tags the page's analytics; entry is the caller's entry id, which the page does not
     * need.
     */
    fun launch(from: String, entry: Int) {
        AppDispatcher.getService(FeedbackCallback::class.java)?.openFeedback(from)
    }

    companion object {
        val instance = FeedbackLauncher()
    }
}
