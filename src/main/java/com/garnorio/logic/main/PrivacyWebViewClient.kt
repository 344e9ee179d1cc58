/*
 * WebViewClient with empty load hooks. Setting any client keeps link navigation inside the WebView
 * instead of an external browser.
 */
package com.garnorio.logic.main

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

/**
自定义WebViewClient
 */
class PrivacyWebViewClient : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        //html文件加载完成
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        //html文件开始加载
    }
}
