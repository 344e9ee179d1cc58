/*
 * Forwards the deep link to MainActivity.speedTestByDeepLink with the flag set to true.
 */
package com.garnorio.logic.main

fun speedTestDeepLinkFlagCoroutine(mainActivity: MainActivity, deepLink: String) {
    mainActivity.speedTestByDeepLink(deepLink, true)
}
