// Stand-in for the in-house interstitial SDK core: its load and show statistics.
package com.app.feature.ad.interstitial.core.stat

import android.util.Log
import java.util.Collections

/**
 * The SDK's load and show statistics; each event is logged and kept in order so it can be read back (nothing is
 * sent).
 */
object EventTracker {

    data class Event(val status: String, val placementId: String, val extras: Map<String, String>)

    private val events: MutableList<Event> = Collections.synchronizedList(mutableListOf())

    /** time: when the tracked load started (its duration is recorded), 0 for none. */
    fun track(status: String, placementId: String, extra: String = "", time: Long = 0L) {
        val extras = mutableMapOf<String, String>()
        if (extra.isNotEmpty()) extras["extra"] = extra
        if (time > 0L) extras["duration"] = (System.currentTimeMillis() - time).toString()
        add(Event(status, placementId, extras))
    }

    fun trackNoTime(status: String, placementId: String, failStatus: String = "") {
        add(Event(status, placementId, if (failStatus.isEmpty()) emptyMap() else mapOf("fail_status" to failStatus)))
    }

    fun trackResult(status: String, placementId: String, origin: String, extras: String) {
        add(Event(status, placementId, mapOf("origin" to origin, "extras" to extras)))
    }

    fun trackLoadFail(status: String, placementId: String, reason: String, startTime: Long) {
        add(Event(status, placementId, mapOf("reason" to reason, "duration" to (System.currentTimeMillis() - startTime).toString())))
    }

    fun getEvents(): List<Event> = synchronized(events) { events.toList() }

    private fun add(event: Event) {
        events.add(event)
        Log.d("ad-event", event.toString())
    }
}
