/*
 * On invoke, formats hosts, mode and the BaseVpnService usePassHost and useTransparent flags as
 * they stand then.
 */
package com.miderex.core

internal class AddWhiteListMessage(
    private val hosts: List<String>?,
    private val mode: Int
): () -> Any? {
    override fun invoke() = "add white list=${hosts?.joinToString(" ")} mode=$mode usePassHost=${
        BaseVpnService.usePassHost
    } useTransparent=${BaseVpnService.useTransparent}"
}
