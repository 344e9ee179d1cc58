package com.garnorio.feature.feedback

import android.app.Application

/**
 * The feedback module's Application, driven by AppDispatcher: its base context is the app's, and
 * onCreate makes it the module's application.
 */
class FeedbackApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        application = this
    }

    companion object {
        lateinit var application: Application
            private set
    }
}
