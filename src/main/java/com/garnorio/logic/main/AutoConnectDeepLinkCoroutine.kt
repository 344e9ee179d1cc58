/*
 * Passes the deep link unchanged to MainActivity.autoConnectByDeepLink and does nothing else.
 */
package com.garnorio.logic.main

fun autoConnectDeepLinkCoroutine(mainActivity: MainActivity, deepLink: String) {
    mainActivity.autoConnectByDeepLink(deepLink)
}
