package com.garnorio.logic.main.model

/**
 * One connect-time interstitial race, as its slot callbacks (RetryAfterOneCallback,
 * RetryAfterTwoCallback) see it: the model they report to and the id of the connect it belongs to.
 */
class LoadAdSyncThree(
    val model: ConnectModel,
    val connectId: Long
)
