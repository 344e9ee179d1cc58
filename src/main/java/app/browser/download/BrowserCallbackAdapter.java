/*
 * Tracks the browser fragment for download features and answers browser fragment callbacks, mostly
 * with no-ops. onFragmentCreated stores the fragment in a weak reference, which getFragmentRef
 * exposes; the other hooks only check that their arguments are non-null.
 */
package app.browser.download;

import android.os.Bundle;
import android.view.View;

import com.lib.browser.page.BrowserFragment;
import com.lib.browser.pojo.VideoParseInfo;
import com.lib.browser.view.BrowserWebView;

import java.lang.ref.WeakReference;

import app.browser.facade.BrowserFragmentCallback;
import kotlin.jvm.internal.Intrinsics;

public class BrowserCallbackAdapter implements BrowserFragmentCallback {
    /**
     * Starts as a weak reference to null, so getFragmentRef returns a non-null reference even
     * before onFragmentCreated runs; get() then yields null.
     */
    public WeakReference<BrowserFragment> fragmentRef = new WeakReference(null);

    @Override
    public boolean onBackPressed() {
        // Back handling is left to the interface's default helper, which is passed this adapter.
        return BrowserFragmentCallback.BrowserFragmentCallbackDefaults.isBackConsumed(this);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onFragmentCreated(BrowserFragment fragment, Bundle bundle) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        // Each call replaces the previous reference. Because it is weak, this adapter does not
        // keep the fragment from being garbage collected.
        this.fragmentRef = new WeakReference(fragment);
    }

    public final WeakReference<BrowserFragment> getFragmentRef() {
        return this.fragmentRef;
    }

    @Override
    public void onBack() {
    }

    @Override
    public void onCustomViewShown(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override
    public void onCustomViewHidden(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override
    public void onParseInfo(VideoParseInfo videoParseInfo) {
        Intrinsics.checkNotNullParameter(videoParseInfo, "videoParseInfo");
    }

    @Override
    public void onTabStateChanged(int id, boolean isBackground) {
    }

    @Override
    public void onUrlChanged(String source) {
        Intrinsics.checkNotNullParameter(source, "source");
    }

    @Override
    public void onWebViewAttached(BrowserWebView webView) {
        Intrinsics.checkNotNullParameter(webView, "webView");
    }

    @Override
    public void onWebViewDetached(BrowserWebView webView) {
        Intrinsics.checkNotNullParameter(webView, "webView");
    }
}
