/*
 * Forwards the deep link to MainActivity.speedTestByDeepLink with the flag set to false.
 */
package com.garnorio.logic.main

fun speedTestDeepLinkCoroutine(mainActivity: MainActivity, deepLink: String) {
    mainActivity.speedTestByDeepLink(deepLink, false)
}
