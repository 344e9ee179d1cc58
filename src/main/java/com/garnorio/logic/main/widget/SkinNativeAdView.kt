package com.garnorio.logic.main.widget

import android.content.Context
import android.util.AttributeSet
import app.common.feature.ad.mediator.publish.adobject.NativeAd
import com.garnorio.feature.ad.mediator.publish.NativeAdView

/**
 * The native ad view of the app's dialogs; the ad draws itself into it.
 */
class SkinNativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NativeAdView(context, attrs) {

    fun setupAd(ad: NativeAd) {
        ad.bindView(context, this)
    }
}
