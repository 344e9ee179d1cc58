/*
 * Chrome client for the browser fragment's WebView, built on ChromeClientDefaults. It absorbs
 * JavaScript alerts reporting a missing window.vbrowser function, logging them instead of showing
 * a dialog. It supplies a one-pixel video poster and passes file-chooser requests to
 * BrowserUrlHelper for the fragment.
 */
package app.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lib.browser.page.BrowserFragment;

import java.util.regex.Pattern;

import app.browser.webclient.ChromeClientDefaults;
import app.browser.helper.BrowserUrlHelper;
import app.common.support.log.core.logger.Logger;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class BrowserChromeClient extends ChromeClientDefaults {
    public final BrowserFragment fragment;
    /**
     * Compiled on the first alert and then reused. Example: find() matches "Uncaught TypeError:
     * window.vbrowser.share is not a function", but not window.vbrowser.x, since the name needs at
     * least two characters.
     */
    public final Lazy jsErrorPatternLazy = LazyKt.lazy(new Function0<Pattern>() {
        @Override
        public final Pattern invoke() {
            // Matches errors raised when a page calls a missing window.vbrowser function
            return Pattern.compile("window\\.vbrowser\\.([a-zA-Z_][a-zA-Z0-9_]+) is not a function");
        }
    });
    public Bitmap defaultVideoPoster;

    public BrowserChromeClient(BrowserFragment browserFragment) {
        Intrinsics.checkNotNullParameter(browserFragment, "fragment");
        this.fragment = browserFragment;
    }

    public final Pattern getJsErrorPattern() {
        return (Pattern) jsErrorPatternLazy.getValue();
    }

    @Override
    public boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(str, "url");
        Intrinsics.checkNotNullParameter(str2, "message");
        Intrinsics.checkNotNullParameter(jsResult, "result");
        if (getJsErrorPattern().matcher(str2).find()) {
            Logger.error("DefaultChromeClient", str2);
            // confirm() resolves the alert without a dialog, and returning true tells the WebView
            // the alert was handled.
            jsResult.confirm();
            return true;
        }
        return super.onJsAlert(webView, str, str2, jsResult);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Built once per client and reused on later calls.
        if (this.defaultVideoPoster == null) {
            this.defaultVideoPoster = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        }
        return this.defaultVideoPoster;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        boolean z = false;
        // Below API 21 nothing opens and false is returned. From 21 on, onLeaveBrowser runs
        // whatever openFileChooser returned.
        if (Build.VERSION.SDK_INT >= 21) {
            z = BrowserUrlHelper.instance.openFileChooser(this.fragment, valueCallback, fileChooserParams);
            this.fragment.onLeaveBrowser();
        }
        return z;
    }
}
