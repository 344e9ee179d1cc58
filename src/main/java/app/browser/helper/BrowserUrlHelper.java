package app.browser.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import java.net.URISyntaxException;

import app.common.support.log.core.logger.Logger;

/**
 * 处理 WebView 的外部链接跳转与文件选择结果。
 */
public final class BrowserUrlHelper {

    public static final BrowserUrlHelper instance = new BrowserUrlHelper();

    // 处理webView上传
    public static ValueCallback<Uri> uploadMessage;
    /**
     * Set by openFileChooser and cleared by onActivityResult or a failed launch; uploadMessage is
     * only answered and cleared here, under request code 2683.
     */
    public static ValueCallback<Uri[]> filePathCallback; // Lollipop+

    @RequiresApi(21)
    public boolean openFileChooser(@NonNull final Fragment fragment,
                                   final ValueCallback<Uri[]> filePathCallback,
                                   final WebChromeClient.FileChooserParams fileChooserParams) {
        // A still-pending request is answered with null before it is replaced, so the earlier page
        // call is not left without a result.
        if (BrowserUrlHelper.filePathCallback != null) {
            BrowserUrlHelper.filePathCallback.onReceiveValue(null);
            BrowserUrlHelper.filePathCallback = null;
        }
        BrowserUrlHelper.filePathCallback = filePathCallback;
        final Intent intent;
        if (fileChooserParams != null) {
            intent = fileChooserParams.createIntent();
        } else {
            intent = null;
        }
        try {
            // Request code 2736 must match the case in onActivityResult that delivers the chosen
            // files.
            fragment.startActivityForResult(intent, 2736);
            return true;
        } catch (final ActivityNotFoundException e) {
            // The launch failed, so the callback is dropped without being invoked and the caller
            // gets false.
            BrowserUrlHelper.filePathCallback = null;
            return false;
        }
    }

    /**
     * 应用外部调起h5中的scheme会打开应用
     */
    public boolean handleUrl(@NonNull WebView webView, @NonNull String url) {
        Logger.debug("BrowserHelper", "-----> " + url);

        // Returning false lets the WebView load the URL itself; the prefix check covers both http
        // and https.
        if (url.startsWith("http")
                || url.startsWith("file:///android_asset/")) {
            return false;
        }
        final Context context = webView.getContext();
        if (url.startsWith("intent://")) {
            Intent intent = null;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (final URISyntaxException e) {
                Logger.error("BrowserHelper", "Can't resolve intent://", e);
            }

            if (intent != null) {
                // Adding BROWSABLE and clearing the component and selector means the page can only
                // reach activities that accept browsable links, not one it names directly.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    // The current load is stopped before the page is left for another app or
                    // replaced by the fallback.
                    webView.stopLoading();
                    final PackageManager packageManager = context.getPackageManager();
                    final ResolveInfo info = packageManager.resolveActivity(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    if (info != null) {
                        // NEW_TASK is needed because the context comes from the WebView and may
                        // not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        // If no app resolves the intent, the page's http or https fallback URL is
                        // loaded in the same WebView. Without one the URL is left to the WebView.
                        final String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        final String fallbackScheme = fallbackUrl == null ? null : Uri.parse(fallbackUrl).getScheme();
                        if ("http".equalsIgnoreCase(fallbackScheme) || "https".equalsIgnoreCase(fallbackScheme)) {
                            webView.loadUrl(fallbackUrl);
                        } else {
                            return false;
                        }
                    }
                    // True tells the WebView the URL was consumed, either by an external app or by
                    // loading the fallback.
                    return true;
                } catch (final ActivityNotFoundException e) {
                    Logger.error("BrowserHelper", "Can't handle intent://", e);
                }
            }
            // Reached when parsing or launching failed, so the WebView is left to handle the URL.
            return false;
        }
        // Any other scheme (tel:, mailto:, an app's custom scheme) goes to an app through
        // ACTION_VIEW. True is returned even when no app resolves it, so the WebView never tries
        // to load such a URL.
        Uri uri = Uri.parse(url);
        PackageManager packageManager = context.getPackageManager();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(uri);
        if (browserIntent.resolveActivity(packageManager) != null) {
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browserIntent);
        }
        return true;
    }

    public boolean onActivityResult(final int requestCode, final int resultCode,
                                 final Intent intent) {
        // Returns false only for request codes not owned here, so the caller can keep handling
        // those.
        boolean result = true;
        switch (requestCode) {
            case 2683:
                if (uploadMessage == null) {
                    break;
                }
                // A cancelled or empty result delivers null, which still completes the page's
                // request.
                Uri data = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(data);
                }
                uploadMessage = null;
                break;
            case 2736:
                // parseResult needs API 21; below that the stored callback is left untouched.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams
                                .parseResult(resultCode, intent));
                    }
                    filePathCallback = null;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
