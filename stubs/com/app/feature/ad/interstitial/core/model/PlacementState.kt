// Stand-in for the in-house interstitial SDK core: the load state of one placement.
package com.app.feature.ad.interstitial.core.model

import com.app.feature.ad.mediator.publish.AdLoader

class PlacementState {
    var isLoading: Boolean = false
    var adLoader: AdLoader? = null
    var startTime: Long = 0L
    var loadTime: Long = 0L
}
