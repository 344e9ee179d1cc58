/*
 * Supplies an empty body, or a false or null return, for each WebViewClientCallbacks method, so a
 * subclass overrides only what it needs. doUpdateVisitedHistory is routed into the simpler
 * onPageStateChanged hook. Handler and message arguments such as SslErrorHandler, HttpAuthHandler,
 * ClientCertRequest and the resend messages are never used here. A load waiting on one of them
 * therefore stays undecided at this level.
 */
package app.browser.webclient;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.webview.WebViewClientCallbacks;

/**
 * WebView client listener that does nothing: boolean callbacks return false (not handled) and
 * interceptions return null, so ListenerWebViewClient falls back to the platform's handling.
 * Subclasses override what they need.
 */
public class WebClientDefaults implements WebViewClientCallbacks {

    /**
     * Called for every history update of the page: a new page or, with isReload, the same one again.
     */
    public void onPageStateChanged(WebView webView, String url, boolean isReload) {
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // A subclass that overrides doUpdateVisitedHistory without calling super stops
        // onPageStateChanged from firing.
        onPageStateChanged(view, url, isReload);
    }

    @Override
    public boolean onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Neither dontResend nor resend is sent here.
        return false;
    }

    @Override
    public void onLoadResource(WebView webView, String str) {
    }

    @Override
    public boolean onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public boolean onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        return false;
    }

    @Override
    public boolean onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        return false;
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
    }

    @Override
    public boolean onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // handler is neither told to proceed nor cancelled here.
        return false;
    }

    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        // false reports the loss of the render process as not handled.
        return false;
    }

    @Override
    public boolean onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        return false;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
    }

    @Override
    public boolean onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        return false;
    }

    @Override
    public boolean onUnhandledKeyEvent(WebView view, KeyEvent event) {
        return false;
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Both shouldOverrideUrlLoading overloads return false, and a subclass that overrides only
        // one still gets false from the other.
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Both shouldInterceptRequest overloads return null, so a subclass that supplies responses
        // must override the overload its caller uses.
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }
}
