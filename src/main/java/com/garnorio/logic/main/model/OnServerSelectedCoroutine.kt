/*
 * Saves the chosen server to app preferences; the receiver model itself is not used.
 */
package com.garnorio.logic.main.model

import app.device.ad.AppPref
import com.miderex.sdk.exposed.model.Server

suspend fun ConnectModel.onServerSelectedCoroutine(server: Server) {
    AppPref.saveCurrentServer(server)
}
