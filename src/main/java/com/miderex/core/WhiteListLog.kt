/*
 * Builds a white-list log line from the space-joined hosts (via HostLogTransform), the mode and
 * two shared service flags; a null list prints "null".
 */
package com.miderex.core

import app.log.format.HostLogTransform

class WhiteListLog(
    private val list: List<String>?,
    private val mode: Int
) : () -> String {
    override fun invoke(): String {
        return ("add white list=" + list?.joinToString(" ", transform = HostLogTransform)
                + " mode=" + mode + " usePassHost=" + BaseVpnService.usePassHost + " useTransparent=" + BaseVpnService.useTransparent)
    }

}
