/*
 * Declares the WebChromeClient callbacks as an interface, with the Android method names and
 * parameter lists, so chrome events can be received through this type. It holds no code or state.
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

public interface ChromeClientCallbacks {
    View getVideoLoadingProgressView();

    /**
     * The two booleans are isDialog and isUserGesture, and the Message is the one used to hand the
     * new window's WebView back.
     */
    boolean onCreateWindow(WebView webView, boolean z, boolean z2, Message message);

    /**
     * Parameters follow WebChromeClient: origin URL, database identifier, current quota, estimated
     * database size, total used quota, then the updater that takes the new quota.
     */
    void onExceededDatabaseQuota(String str, String str2, long j, long j2, long j3, WebStorage.QuotaUpdater quotaUpdater);

    void onReachedMaxAppCacheSize(long j, long j2, WebStorage.QuotaUpdater quotaUpdater);

    void onHideCustomView();

    boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult);

    boolean onJsBeforeUnload(WebView webView, String str, String str2, JsResult jsResult);

    boolean onJsConfirm(WebView webView, String str, String str2, JsResult jsResult);

    boolean onJsPrompt(WebView webView, String str, String str2, String str3, JsPromptResult jsPromptResult);

    boolean onJsTimeout();

    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void onPermissionRequest(PermissionRequest permissionRequest);

    void onPermissionRequestCanceled(PermissionRequest permissionRequest);

    /**
     * Older form carrying message text, line number and source id, while the overload below takes
     * a ConsoleMessage holding the same data plus a level.
     */
    void onConsoleMessage(String str, int i, String str2);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    Bitmap getDefaultVideoPoster();

    void onGetVisitedHistory(ValueCallback<String[]> valueCallback);

    void onReceivedTitle(WebView webView, String str);

    /**
     * This form also carries the requested screen orientation as an int.
     */
    void onShowCustomView(View view, int i, WebChromeClient.CustomViewCallback customViewCallback);

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    void onReceivedTouchIconUrl(WebView webView, String str, boolean z);

    void onCloseWindow(WebView webView);

    void onRequestFocus(WebView webView);

    void onProgressChanged(WebView webView, int i);

    void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback callback);

    void onGeolocationPermissionsHidePrompt();

    void onReceivedIcon(WebView webView, Bitmap bitmap);
}
