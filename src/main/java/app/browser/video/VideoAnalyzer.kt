/*
 * Holds an AbsAnalyzer. analyzeFG forwards the URL holder, WebView, context and listener to it
 * only when it is a ParseAnalyzer; for any other analyzer, the call does nothing.
 */
package app.browser.video

import android.content.Context
import android.webkit.WebView
import app.browser.tab.UrlHolder
import app.callback.analyzer.ParseAnalyzer
import com.lib.browser.parse.analyzer.AbsAnalyzer

/**
 * 视频分析器
 **/
class VideoAnalyzer(private val analyzer: AbsAnalyzer) {


    /**
     * 分析视频
     */
    suspend fun analyzeFG(
        url: UrlHolder,
        webView: WebView,
        context: Context,
        webTab: CheckListener,
    ) {
        if (analyzer is ParseAnalyzer) {
            analyzer.analyze(url, webView, context, webTab)
        }
    }




}
