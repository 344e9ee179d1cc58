package event.bus.core

import android.content.Intent
import app.common.context.core.AppContext

/**
 * The app's event bus: an event is a name, delivered as a broadcast with that action inside the
 * app's own package.
 */
class EventBus private constructor() {

    fun post(event: String) {
        val context = AppContext.get() ?: return
        context.sendBroadcast(Intent(event).setPackage(context.packageName))
    }

    companion object {
        private val instance = EventBus()

        @JvmStatic
        fun getInstance(): EventBus = instance
    }
}
