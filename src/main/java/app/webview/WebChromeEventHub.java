/*
 * Acts as one WebChromeClient that fans each callback out to a list of registered
 * ChromeClientCallbacks listeners. Each override wraps its arguments in a one-argument event
 * object and hands it, with the listener list, to a helper: safeForEach for void callbacks,
 * safeAnyMatch for callbacks that return a boolean to WebView, and safeFindResult for the Bitmap
 * and View lookups. Every void callback runs the WebChromeClient default through super before
 * notifying listeners; no boolean or lookup method calls super. The only state besides the list is
 * a loading flag that onProgressChanged sets.
 */
package app.webview;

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

import java.util.ArrayList;
import java.util.List;

import app.browser.helper.BrowserUtilsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * WebChromeEventHub
 * 主中转易扩展的
 *
 * 1 主要用于中转WebChromeClient的参数
 * 2 为了是方便扩展中转添加实现类即可
 */

public final class WebChromeEventHub extends WebChromeClient {

    /**
     * addListener keeps registration order and excludes duplicates, but entries added to this
     * public list directly are not checked for duplicates.
     */
    public final List<ChromeClientCallbacks> listeners = new ArrayList<>();

    /**
     * False until the first progress report arrives; onProgressChanged is the only method that
     * writes it.
     */
    public boolean loading;

    @Override
    public Bitmap getDefaultVideoPoster() {
        // super is not consulted, so the poster comes only from the listeners through
        // safeFindResult.
        return BrowserUtilsKt.safeFindResult(listeners, DefaultVideoPosterQuery.INSTANCE);
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Same pattern as getDefaultVideoPoster, but yields a View instead of a Bitmap.
        return BrowserUtilsKt.safeFindResult(listeners, VideoLoadingViewQuery.INSTANCE);
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // super runs before the listeners, so the default behaviour happens even when no listener
        // is registered.
        super.getVisitedHistory(callback);
        BrowserUtilsKt.safeForEach(listeners, new VisitedHistoryEvent(callback));
    }

    public final void addListener(ChromeClientCallbacks event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // contains compares with equals, so adding the same instance twice leaves one entry, and
        // that listener is notified once per event.
        if (!listeners.contains(event)) {
            listeners.add(event);
        }
    }

    public final void clearListeners() {
        // Afterwards, callbacks that call super still get WebChromeClient's default behaviour, but
        // no listener sees them.
        listeners.clear();
    }

    public final boolean isLoading() {
        // True whenever the last reported progress was anything other than exactly 100.
        return loading;
    }

    @Override
    public void onCloseWindow(WebView window) {
        Intrinsics.checkNotNullParameter(window, "window");
        super.onCloseWindow(window);
        BrowserUtilsKt.safeForEach(listeners, new CloseWindowEvent(window));
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        // super is not called, so the boolean returned to WebView comes only from safeAnyMatch
        // over the listeners; the message is not null-checked.
        return BrowserUtilsKt.safeAnyMatch(listeners, new ConsoleMessageEvent(message));
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message message) {
        Intrinsics.checkNotNullParameter(view, "view");
        // A fresh event object is built for each call, capturing the Message WebView supplied for
        // the new window.
        return BrowserUtilsKt.safeAnyMatch(listeners, new CreateWindowEvent(view, isDialog, isUserGesture, message));
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        Intrinsics.checkNotNullParameter(url, "url");
        super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        BrowserUtilsKt.safeForEach(listeners, new ExceededDatabaseQuotaEvent(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater));
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
        // Stateless events pass their shared INSTANCE instead of allocating a new object per call.
        BrowserUtilsKt.safeForEach(listeners, GeolocationPromptHideEvent.INSTANCE);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        Intrinsics.checkNotNullParameter(origin, "origin");
        Intrinsics.checkNotNullParameter(callback, "callback");
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        BrowserUtilsKt.safeForEach(listeners, new GeolocationPromptShowEvent(origin, callback));
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        BrowserUtilsKt.safeForEach(listeners, HideCustomViewEvent.INSTANCE);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(jsResult, "jsResult");
        // The four checks reject nulls before the event is built, so listeners never receive a
        // null view, url, message or result here.
        return BrowserUtilsKt.safeAnyMatch(listeners, new JsAlertEvent(view, url, message, jsResult));
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult jsResult) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(jsResult, "jsResult");
        return BrowserUtilsKt.safeAnyMatch(listeners, new JsBeforeUnloadEvent(view, url, message, jsResult));
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult jsResult) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(jsResult, "jsResult");
        return BrowserUtilsKt.safeAnyMatch(listeners, new JsConfirmEvent(view, url, message, jsResult));
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult jsResult) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(jsResult, "jsResult");
        // defaultValue is the one argument left unchecked, so it can reach listeners as null.
        return BrowserUtilsKt.safeAnyMatch(listeners, new JsPromptEvent(view, url, message, defaultValue, jsResult));
    }

    @Override
    public boolean onJsTimeout() {
        // This callback takes no arguments, so the shared JsTimeoutQuery instance is passed on
        // every call.
        return BrowserUtilsKt.safeAnyMatch(listeners, JsTimeoutQuery.INSTANCE);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        super.onPermissionRequest(request);
        BrowserUtilsKt.safeForEach(listeners, new PermissionRequestEvent(request));
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        super.onPermissionRequestCanceled(request);
        BrowserUtilsKt.safeForEach(listeners, new PermissionRequestCanceledEvent(request));
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onProgressChanged(view, newProgress);
        // Any value other than exactly 100 counts as loading: 0 and 42 set the flag true, and 100
        // sets it false. The flag changes before listeners run, so a listener calling isLoading
        // already sees the new state.
        loading = newProgress != 100;
        BrowserUtilsKt.safeForEach(listeners, new ProgressChangedEvent(view, newProgress));
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        // No argument is null-checked here; the updater is forwarded as received.
        BrowserUtilsKt.safeForEach(listeners, new ReachedMaxAppCacheSizeEvent(requiredStorage, quota, quotaUpdater));
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(icon, "icon");
        super.onReceivedIcon(view, icon);
        // Both view and icon were checked above, so listeners get non-null values.
        BrowserUtilsKt.safeForEach(listeners, new ReceivedIconEvent(view, icon));
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(title, "title");
        super.onReceivedTitle(view, title);
        BrowserUtilsKt.safeForEach(listeners, new ReceivedTitleEvent(view, title));
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Only the view is checked; the url can reach listeners as null.
        super.onReceivedTouchIconUrl(view, url, precomposed);
        BrowserUtilsKt.safeForEach(listeners, new ReceivedTouchIconEvent(view, url, precomposed));
    }

    @Override
    public void onRequestFocus(WebView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onRequestFocus(view);
        BrowserUtilsKt.safeForEach(listeners, new RequestFocusEvent(view));
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onShowCustomView(view, requestedOrientation, callback);
        // The three-argument overload maps to ShowCustomViewWithOrientationEvent; its callback is
        // not null-checked, unlike in the two-argument overload at the end of the class.
        BrowserUtilsKt.safeForEach(listeners, new ShowCustomViewWithOrientationEvent(view, requestedOrientation, callback));
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        // Only webView is checked, so callback and params reach listeners unchecked. super is
        // skipped, so the boolean answer comes from the listeners alone.
        return BrowserUtilsKt.safeAnyMatch(listeners, new ShowFileChooserEvent(webView, callback, params));
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceId) {
        Intrinsics.checkNotNullParameter(message, "message");
        super.onConsoleMessage(message, lineNumber, sourceId);
        // Legacy three-argument console overload; sourceId is not null-checked, and super runs
        // before the listeners as in the other void callbacks.
        BrowserUtilsKt.safeForEach(listeners, new ConsoleLogEvent(message, lineNumber, sourceId));
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(callback, "callback");
        super.onShowCustomView(view, callback);
        // Maps to ShowCustomViewEvent; both the view and the callback were checked for null first.
        BrowserUtilsKt.safeForEach(listeners, new ShowCustomViewEvent(view, callback));
    }
}
