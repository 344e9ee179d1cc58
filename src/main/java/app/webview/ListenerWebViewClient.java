/*
 * Fans each WebView loading, navigation, input and error callback out to one shared list of
 * WebViewClientCallbacks. Every override null-checks its required arguments and wraps them in a
 * one-argument action object. It then hands that object and the list to a BrowserUtilsKt helper:
 * safeForEach for pure notifications, safeAnyMatch where a listener's boolean may replace the base
 * WebViewClient behaviour, and safeFindResult for intercepted responses. Listeners join and leave
 * through addListener, removeListener and clearListeners, and every override reads this same list.
 */
package app.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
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
import android.webkit.WebViewClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.browser.helper.BrowserUtilsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Pluggable WebViewClient that allows many objects to attach and intercept interaction within the
 * client. Listeners can optionally return a value to prevent default behavior.
 */
public final class ListenerWebViewClient extends WebViewClient {

    /**
     * Iterators over a CopyOnWriteArrayList walk a snapshot. A listener added or removed while
     * callbacks are being delivered therefore does not raise ConcurrentModificationException, at
     * the cost of copying the backing array on every change.
     */
    public final List<WebViewClientCallbacks> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        // Notification-only callbacks call super first and then notify the listeners; no listener
        // return value can cancel the base behaviour on these paths.
        super.doUpdateVisitedHistory(view, url, isReload);
        BrowserUtilsKt.safeForEach(listeners, new VisitedHistoryUpdateAction(view, url, isReload));
    }

    public final void addListener(WebViewClientCallbacks webViewClientListener) {
        Intrinsics.checkNotNullParameter(webViewClientListener, "event");
        // The contains check keeps each listener in the list at most once, judged by its equals,
        // so one removeListener call always detaches it completely.
        if (!listeners.contains(webViewClientListener)) {
            listeners.add(webViewClientListener);
        }
    }

    public final void clearListeners() {
        // Empties the list in one step; addListener can refill it later.
        listeners.clear();
    }

    public final void removeListener(WebViewClientCallbacks webViewClientListener) {
        Intrinsics.checkNotNullParameter(webViewClientListener, "event");
        // Removing a listener that is not in the list is a no-op, because List.remove only returns
        // false.
        listeners.remove(webViewClientListener);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(dontResend, "dontResend");
        Intrinsics.checkNotNullParameter(resend, "resend");
        // A true result from safeAnyMatch means a listener has handled the prompt, so super is
        // skipped. Otherwise the base implementation answers with the dontResend message.
        if (!BrowserUtilsKt.safeAnyMatch(listeners, new FormResubmissionAction(view, dontResend, resend))) {
            super.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        super.onLoadResource(view, url);
        BrowserUtilsKt.safeForEach(listeners, new ResourceLoadAction(view, url));
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        super.onPageCommitVisible(view, url);
        BrowserUtilsKt.safeForEach(listeners, new PageCommitVisibleAction(view, url));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        super.onPageFinished(view, url);
        BrowserUtilsKt.safeForEach(listeners, new PageFinishedAction(view, url));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        // Only view and url are checked here; bitmap reaches the listeners as received, null
        // included.
        super.onPageStarted(view, url, bitmap);
        BrowserUtilsKt.safeForEach(listeners, new PageStartedAction(view, url, bitmap));
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        // This uses the same veto pattern. If no listener claims the certificate request, the base
        // implementation cancels it.
        if (!BrowserUtilsKt.safeAnyMatch(listeners, new ClientCertRequestAction(view, request))) {
            super.onReceivedClientCertRequest(view, request);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(error, "error");
        // On API 23 and above, listeners receive this resource-error callback and super is not
        // called. Below that level only super runs here, and listeners hear about errors through
        // the four-argument overload instead, which notifies them only below API 23. The result is
        // that each API level has exactly one error path to the listeners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BrowserUtilsKt.safeForEach(listeners, new ReceivedErrorAction(view, request, error));
        } else {
            super.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(handler, "handler");
        // host and realm are not checked. When no listener claims the challenge, the base
        // implementation cancels it.
        if (!BrowserUtilsKt.safeAnyMatch(listeners, new HttpAuthRequestAction(view, handler, host, realm))) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        // errorResponse is unchecked and is forwarded as received.
        super.onReceivedHttpError(view, request, errorResponse);
        BrowserUtilsKt.safeForEach(listeners, new ReceivedHttpErrorAction(view, request, errorResponse));
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(realm, "realm");
        // account is deliberately left out of the checks here, so a null account still reaches the
        // listeners.
        Intrinsics.checkNotNullParameter(args, "args");
        super.onReceivedLoginRequest(view, realm, account, args);
        BrowserUtilsKt.safeForEach(listeners, new LoginRequestAction(view, realm, account, args));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(handler, "handler");
        Intrinsics.checkNotNullParameter(error, "error");
        // A listener that returns true takes responsibility for calling proceed or cancel on the
        // handler. Otherwise super runs, and the base implementation cancels the load.
        if (!BrowserUtilsKt.safeAnyMatch(listeners, new SslErrorAction(view, handler, error))) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        Intrinsics.checkNotNullParameter(view, "view");
        // There is no super call here: the boolean from the listeners goes straight back to
        // WebView and alone decides whether the render-process loss counts as handled. detail is
        // passed on unchecked.
        return BrowserUtilsKt.safeAnyMatch(listeners, new RenderProcessGoneAction(view, detail));
    }

    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // When no listener claims the hit, the base implementation answers through callback by
        // showing its default interstitial. threatType is passed on unchanged.
        if (!BrowserUtilsKt.safeAnyMatch(listeners, new SafeBrowsingHitAction(view, request, threatType, callback))) {
            super.onSafeBrowsingHit(view, request, threatType, callback);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onScaleChanged(view, oldScale, newScale);
        BrowserUtilsKt.safeForEach(listeners, new ScaleChangedAction(view, oldScale, newScale));
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(cancelMsg, "cancelMsg");
        Intrinsics.checkNotNullParameter(continueMsg, "continueMsg");
        // If no listener responds, the base implementation sends cancelMsg and the load stops.
        if (!BrowserUtilsKt.safeAnyMatch(listeners, new TooManyRedirectsAction(view, cancelMsg, continueMsg))) {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        Intrinsics.checkNotNullParameter(view, "view");
        // event is unchecked. If no listener consumes the key, super hands it back to the default
        // handling.
        if (!BrowserUtilsKt.safeAnyMatch(listeners, new UnhandledKeyEventAction(view, event))) {
            super.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        // WebView calls this method on a background thread, so this read of the list can overlap
        // with changes made on the UI thread. A null result lets WebView load the resource itself.
        return BrowserUtilsKt.safeFindResult(listeners, new InterceptRequestAction(view, request));
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The key and URL override hooks return the listeners' answer with no super call. A false
        // result leaves the event or navigation to WebView.
        return BrowserUtilsKt.safeAnyMatch(listeners, new ShouldOverrideKeyEventAction(view, event));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        return BrowserUtilsKt.safeAnyMatch(listeners, new ShouldOverrideRequestAction(view, request));
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        // This mirrors the request-based interception above, so a listener that implements only
        // the String form is still asked.
        return BrowserUtilsKt.safeFindResult(listeners, new InterceptUrlAction(view, url));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        // WebView calls this deprecated String overload on platforms older than API 24, which lack
        // the request overload. It consults the listeners in the same way as the request overload.
        return BrowserUtilsKt.safeAnyMatch(listeners, new ShouldOverrideUrlAction(view, url));
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(failingUrl, "failingUrl");
        // For example, on API 21 a failed load reaches listeners only through this path, because
        // the request-based overload sends nothing to them below API 23.
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Below API 23 listeners only receive this legacy error callback
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BrowserUtilsKt.safeForEach(listeners, new ReceivedErrorLegacyAction(view, errorCode, description, failingUrl));
        }
    }
}
