package com.garnorio.logic.main

/**
 * The feedback form opened from the native ad dialog, to report a connection problem.
 */
class LinkReportActivity : FeedBackActivity() {

    override val from: String
        get() = "link_report"
}
