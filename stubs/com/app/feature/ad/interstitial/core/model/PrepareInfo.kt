// Stand-in for the in-house interstitial SDK core: one placement to prepare, with its callback and force flag.
package com.app.feature.ad.interstitial.core.model

import com.app.feature.ad.mediator.publish.LoadCallback

data class PrepareInfo(
    val placementId: String,
    val callback: LoadCallback? = null,
    val force: Boolean = false,
)
