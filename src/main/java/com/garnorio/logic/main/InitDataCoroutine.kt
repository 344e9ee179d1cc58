/*
 * Reports the install day first. Then, only if no invite code is stored yet, it registers the
 * invite user and stores the returned code; a failed step leaves the code empty.
 */
package com.garnorio.logic.main

import app.invite.api.ApiService
import app.analytics.KochavaReporter
import app.config.InviteCodeStore

suspend fun initDataCoroutine() {
    KochavaReporter.reportInstallDay()

    // 已有邀请码，直接返回
    if (InviteCodeStore.instance.myInviteCode.isNotEmpty()) return

    // 注册邀请用户（失败直接返回）
    if (!ApiService.regInviteUser().first) return

    // 获取邀请信息
    val inviteInfo = ApiService.getInviteInfo().first
    if (inviteInfo != null) {
        InviteCodeStore.instance.setMyInviteCode(inviteInfo.code)
        // The count is set only while it still holds -1, so an already stored count is kept.
        if (InviteCodeStore.instance.inviteUserCount == -1) {
            InviteCodeStore.instance.setInviteUserCount(inviteInfo.inviteCount)
        }
    }
}
