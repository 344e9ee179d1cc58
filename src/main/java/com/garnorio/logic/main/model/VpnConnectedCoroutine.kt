package com.garnorio.logic.main.model

import app.invite.api.ApiService

/**
 * @Description: 连接到 VPN 之后请求的协程
 */
suspend fun vpnConnectedCoroutine() = ApiService.getVerifyResult()
