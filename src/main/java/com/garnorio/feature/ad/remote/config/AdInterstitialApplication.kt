package com.garnorio.feature.ad.remote.config

import android.app.Application

/**
 * The interstitial remote-config module's Application, driven by AppDispatcher with the app's
 * base context. It adds nothing to the lifecycle callbacks.
 */
class AdInterstitialApplication : Application()
