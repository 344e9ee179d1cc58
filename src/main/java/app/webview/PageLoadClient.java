/*
 * Reports page loads as "url_request" events through BrowserEventTracker and leaves URL overriding
 * to BrowserUrlHelper.handleUrl. onPageStarted records currentUrl and sends a start event.
 * onPageFinished sends a successful end event unless an error was flagged, then clears the flag.
 * Both onReceivedError forms flag the error and send a failed end event with the error code.
 * reportRequest drops any URL that is the system URL or differs from currentUrl, so resource
 * failures for other URLs send no event.
 */
package app.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import java.util.LinkedHashMap;
import java.util.Map;

import browser.analytics.BrowserEventTracker;
import app.browser.webclient.WebClientDefaults;
import app.browser.helper.BrowserUrlHelper;
import app.browser.core.page.PageUrls;

import kotlin.jvm.internal.Intrinsics;

public final class PageLoadClient extends WebClientDefaults {
    /**
     * Set in onPageStarted and null until the first start; while it is null, reportRequest sends
     * nothing.
     */
    public String currentUrl;
    /**
     * Stops onPageFinished from reporting success after a failure; cleared in every
     * onPageFinished.
     */
    public boolean errorReceived;

    public final void reportRequest(String str, String str2, Boolean bool, int i) {
        String str3;
        str3 = PageUrls.instance.getSystemUrl();
        // Only the page currently loading is reported, never the system page
        if (Intrinsics.areEqual(str, str3) || !Intrinsics.areEqual(str, this.currentUrl)) {
            return;
        }
        // Example: a start gives {url, type:"start"}, a failure gives {url, type:"end",
        // result:false, errCode:code}, and a success gives result true with no errCode.
        Map map = new LinkedHashMap<>();
        map.put("url", str);
        map.put("type", str2);
        if (bool != null) {
            map.put("result", bool);
            if (!bool.booleanValue()) {
                map.put("errCode", Integer.valueOf(i));
            }
        }
        BrowserEventTracker.INSTANCE.sendBrowserEvent("url_request", map);
    }

    /**
     * Mask 4 sets bool to null and mask 8 sets the code to 0. onPageStarted passes 12, so a start
     * event has neither result nor errCode.
     */
    public static void reportRequest$default(PageLoadClient pageLoadClient, String str, String str2, Boolean bool, int i, int i2, Object obj) {
        int i3;
        Boolean bool2 = (i2 & 4) != 0 ? null : bool;
        if ((i2 & 8) != 0) {
            i3 = 0;
        } else {
            i3 = i;
        }
        pageLoadClient.reportRequest(str, str2, bool2, i3);
    }

    @Override
    @TargetApi(21)
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        BrowserUrlHelper browserUrlHelper = BrowserUrlHelper.instance;
        // Both overloads pass the URL string to handleUrl, whose result is returned to the WebView
        // as the override decision.
        String uri = webResourceRequest.getUrl().toString();
        Intrinsics.checkNotNullExpressionValue(uri, "request.url.toString()");
        return browserUrlHelper.handleUrl(webView, uri);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(str, "url");
        return BrowserUrlHelper.instance.handleUrl(webView, str);
    }

    @Override
    @RequiresApi(23)
    public boolean onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        Intrinsics.checkNotNullParameter(webResourceError, "error");
        String uri = webResourceRequest.getUrl().toString();
        Intrinsics.checkNotNullExpressionValue(uri, "request.url.toString()");
        // Set only by a failure of the current page, which reportRequest reports, so the page's
        // success "end" event is then skipped.
        if (Intrinsics.areEqual(uri, this.currentUrl)) {
            this.errorReceived = true;
        }
        // Runs for every failing request, but reportRequest keeps only the current page's URL.
        reportRequest(uri, "end", Boolean.FALSE, webResourceError.getErrorCode());
        return super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(str, "url");
        super.onPageFinished(webView, str);
        // A load whose error was flagged gets no second end event, and clearing the flag
        // afterwards lets the next load report success.
        if (!this.errorReceived) {
            reportRequest$default(this, str, "end", Boolean.TRUE, 0, 8, null);
        }
        this.errorReceived = false;
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(str, "url");
        super.onPageStarted(webView, str, bitmap);
        // currentUrl must be set before reporting, or reportRequest would compare against the
        // previous page and drop this start event.
        this.currentUrl = str;
        reportRequest$default(this, str, "start", null, 0, 12, null);
    }

    @Override
    public void onReceivedError(WebView webView, int i, String str, String str2) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(str, "description");
        Intrinsics.checkNotNullParameter(str2, "failingUrl");
        super.onReceivedError(webView, i, str, str2);
        // Unlike the request form, this sets the flag without comparing the failing URL to
        // currentUrl.
        this.errorReceived = true;
        reportRequest(str2, "end", Boolean.FALSE, i);
    }
}
