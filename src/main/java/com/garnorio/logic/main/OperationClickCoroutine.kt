/*
 * Reports a navibar icon click event, tagged with the status that NavibarHelper.statusOf derives
 * from the operation info's status.
 */
package com.garnorio.logic.main

import app.analytics.AnalyticsReporter
import app.core.feature.navibar.util.NavibarHelper
import com.garnorio.logic.main.utils.PackageUtils

fun operationClickCoroutine(operationInfo: PackageUtils.OperationInfo) {
    AnalyticsReporter.report("deri_navibar_icon_click", "status" to NavibarHelper.statusOf(operationInfo.status).toString())
}
