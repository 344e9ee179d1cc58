/*
 * On each page-finished callback, routes the URL by its prefix. javascript: URLs and ordinary URLs
 * are loaded into the WebView, and mail URLs become an intent from MailIntentFactory followed by a
 * reload. Intent-scheme URLs are parsed into an Intent and started. Parse and missing-activity
 * failures are logged, not thrown.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.webkit.WebView;

import java.net.URISyntaxException;

import app.browser.facade.PageFinishListener;
import app.browser.helper.MailIntentFactory;
import app.common.support.log.core.logger.Logger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UrlLoader implements PageFinishListener {
    public final Context context;

    public UrlLoader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        // A null or whitespace-only URL ends the call with nothing loaded.
        if (str == null || StringsKt.isBlank(str)) {
            return;
        }
        // Prefix checks are case-sensitive, since ignoreCase is false.
        if (!StringsKt.startsWith(str, "javascript:", false)) {
            if (StringsKt.startsWith(str, MailIntentFactory.instance.getMailScheme(), false)) {
                MailTo parse = MailTo.parse(str);
                Intrinsics.checkNotNullExpressionValue(parse, "MailTo.parse(url)");
                try {
                    context.startActivity(MailIntentFactory.instance.createIntent(parse));
                } catch (ActivityNotFoundException e) {
                    Logger.error("VaultWebView", "No activity for URL=" + str);
                }
                // The reload runs whether or not the mail activity started.
                webView.reload();
            } else if (!StringsKt.startsWith(str, MailIntentFactory.instance.getIntentScheme(), false)) {
                Logger.info("VaultWebView", "loadUrl: " + str);
                webView.loadUrl(str);
            } else {
                try {
                    // Before starting, the intent is limited to browsable activities, its explicit
                    // component and selector are cleared, and the four URI grant flags are masked
                    // off. The activity is therefore resolved only from action, data and
                    // categories and receives no grants from the URL.
                    Intent intent = Intent.parseUri(str, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    context.startActivity(intent);
                } catch (URISyntaxException e) {
                    Logger.error("VaultWebView", "Error parsing URL=" + str);
                } catch (ActivityNotFoundException e) {
                    Logger.error("VaultWebView", "No activity for URL=" + str);
                }
            }
        } else {
            webView.loadUrl(str);
        }
    }
}
