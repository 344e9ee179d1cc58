/*
 * Gives every ChromeClientCallbacks method an empty body, so a subclass overrides only the events
 * it handles. None of the callback objects passed in is ever invoked or answered here, including
 * QuotaUpdater, JsResult, PermissionRequest, ValueCallback and GeolocationPermissions.Callback.
 * Whoever calls these methods must therefore settle those callbacks after a false or empty return.
 */
package app.browser.webclient;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import app.webview.ChromeClientCallbacks;

/**
 * Chrome client listener that does nothing: boolean callbacks return false (not handled) and
 * queries return null, so WebChromeEventHub keeps the platform's handling. Subclasses override
 * what they need.
 */
public class ChromeClientDefaults implements ChromeClientCallbacks {

    public ChromeClientDefaults() {
    }

    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean z, boolean z2, Message message) {
        // The message asking for the new window is never sent here.
        return false;
    }

    @Override
    public void onExceededDatabaseQuota(String str, String str2, long j, long j2, long j3, WebStorage.QuotaUpdater quotaUpdater) {
    }

    @Override
    public void onReachedMaxAppCacheSize(long j, long j2, WebStorage.QuotaUpdater quotaUpdater) {
    }

    @Override
    public void onHideCustomView() {
    }

    @Override
    public boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String str, String str2, JsResult jsResult) {
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String str, String str2, JsResult jsResult) {
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String str, String str2, String str3, JsPromptResult jsPromptResult) {
        return false;
    }

    @Override
    public boolean onJsTimeout() {
        return false;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }

    @Override
    public void onPermissionRequest(PermissionRequest permissionRequest) {
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
    }

    @Override
    public void onConsoleMessage(String str, int i, String str2) {
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    @Override
    public void onGetVisitedHistory(ValueCallback<String[]> valueCallback) {
    }

    @Override
    public void onReceivedTitle(WebView webView, String str) {
    }

    @Override
    public void onShowCustomView(View view, int i, WebChromeClient.CustomViewCallback customViewCallback) {
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String str, boolean z) {
    }

    @Override
    public void onCloseWindow(WebView webView) {
    }

    @Override
    public void onRequestFocus(WebView webView) {
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback callback) {
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
    }
}
