/*
 * Declares the WebViewClient callbacks as an interface with the Android method names and
 * parameters, so page-load, error, request and input events can be delivered through this type,
 * with no code or state. Unlike WebViewClient, several of them, such as onReceivedSslError,
 * onReceivedHttpAuthRequest and the request form of onReceivedError, return boolean instead of
 * void.
 */
package app.webview;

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

public interface WebViewClientCallbacks {
    boolean onFormResubmission(WebView view, Message dontResend, Message resend);

    void onLoadResource(WebView webView, String str);

    boolean onReceivedClientCertRequest(WebView view, ClientCertRequest request);

    /**
     * Older error form with an int code, description and failing URL, while the overload below
     * gets the request and a WebResourceError.
     */
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    boolean onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    boolean onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    void onReceivedLoginRequest(WebView view, String realm, String account, String args);

    boolean onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail);

    boolean onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback);

    void onPageCommitVisible(WebView view, String url);

    void onPageFinished(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onScaleChanged(WebView view, float oldScale, float newScale);

    boolean onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg);

    boolean onUnhandledKeyEvent(WebView view, KeyEvent event);

    void doUpdateVisitedHistory(WebView view, String url, boolean isReload);

    boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent);

    /**
     * String form of the override check; the request form below also carries the method, the
     * headers and whether the request is for the main frame.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request);

    /**
     * Mirrors the two WebViewClient shouldInterceptRequest signatures, one taking a URL string and
     * one a request.
     */
    WebResourceResponse shouldInterceptRequest(WebView view, String url);

    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);
}
