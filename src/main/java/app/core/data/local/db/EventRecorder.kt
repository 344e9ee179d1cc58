package app.core.data.local.db

import app.core.StatisticsReporter

/**
 * Records a bare analytics event, one named event with no parameters.
 */
object EventRecorder {
    fun recordEvent(event: String) {
        StatisticsReporter.instance.getReporter(event).send()
    }
}
