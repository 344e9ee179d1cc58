package com.lib.browser.parse.analyzer

import android.content.Context
import android.webkit.WebView
import analyze.api.ScriptUtil
import app.browser.tab.UrlHolder
import app.browser.video.CheckListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import video.analyze.report.DefaultFlagSet
import video.analyze.report.FlagSet
import video.analyze.report.VideoAnalyzeReporter

/**
 * Page analysis: asks the script service how the page's host is checked, then runs that check's
 * script in the page. The script answers through the "vbrowser" bridge (VideoJsBridge). Each step
 * is reported as a "video_analyze" event; the flag set records which steps this page went through.
 */
abstract class AbsAnalyzer {

    val flagSet: FlagSet = DefaultFlagSet()

    suspend fun startAnalyze(
        context: Context,
        webView: WebView,
        url: UrlHolder,
        checkListener: CheckListener
    ) {
        val reporter = VideoAnalyzeReporter.INSTANCE
        val host = url.host ?: ""
        // A new page clears the flags of the last one.
        flagSet.testAndSetFlagSeven()
        reporter.reportLaunch(this, host, url, now())
        checkListener.onCheckDataStart()
        reporter.reportCheckStart(this, host, url, now())

        val data = ScriptUtil.parseScriptData(host)
        flagSet.testAndSetFlagOne()
        reporter.reportRequestScript(this, host, url, if (data != null) "suc" else "fail", now(), data?.checkType ?: "")
        if (data == null) {
            checkListener.onCheckDataFailure()
            return
        }
        reporter.setCheckType(data.checkType ?: "")
        reporter.reportEndSupport(this, host, url, now(), data.isSupport)
        if (!data.isSupport) {
            checkListener.onCheckDataFinished()
            return
        }
        flagSet.testAndSetFlagTwo()

        val script = withContext(Dispatchers.IO) { ScriptUtil.readScriptByData(context, data) }
        reporter.reportCheckUrl(this, host, url, if (script != null) "suc" else "fail", now(), data.checkType ?: "")
        if (script == null) {
            reporter.reportEndScript(this, host, url, now(), false)
            checkListener.onCheckDataFailure()
            return
        }
        val ran = withContext(Dispatchers.Main) {
            // The page may have moved on while the script was fetched.
            if (webView.url == url.url) {
                webView.evaluateJavascript(script, null)
                flagSet.testAndSetFlagThree()
                true
            } else {
                false
            }
        }
        reporter.reportEndScript(this, host, url, now(), ran)
        checkListener.onCheckDataFinished()
    }

    private fun now(): String = System.currentTimeMillis().toString()
}
