/*
 * Fans fragment lifecycle, WebView, custom-view, URL, tab and back-press events out to every
 * registered BrowserFragmentCallback, in the order they registered. Callbacks register through
 * onFragmentAttached, which skips ones already present, and are removed all at once by
 * clearListeners. Only back handling stops early; every other event reaches all listeners.
 */
package app.browser.helper;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lib.browser.page.BrowserFragment;
import com.lib.browser.pojo.VideoParseInfo;
import com.lib.browser.view.BrowserWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.browser.facade.BrowserFragmentAttachListener;
import app.browser.facade.BrowserFragmentCallback;

/**
 * 响应 Fragment 事件，并分发给内部其它的 {@link BrowserFragmentCallback}
 */
public final class CompositeBrowserListener implements BrowserFragmentCallback,
        BrowserFragmentAttachListener {

    /**
     * Public and mutable even though getListeners exposes a read-only view; duplicates are kept
     * out only by onFragmentAttached's equals-based contains check.
     */
    public final List<BrowserFragmentCallback> listeners = new ArrayList<>();

    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void onFragmentAttached(@NonNull final BrowserFragmentCallback biz) {
        if (!listeners.contains(biz)) {
            listeners.add(biz);
        }
    }

    /**
     * 返回只读视图，外部无法修改列表。
     */
    @NonNull
    public List<BrowserFragmentCallback> getListeners() {
        // The wrapper is a view, not a copy, so later adds and clears show through it.
        return Collections.unmodifiableList(listeners);
    }

    @Override
    public void onFragmentCreated(@NonNull BrowserFragment fragment,
                                  @Nullable Bundle savedInstanceState) {
        // Each event is delivered to every listener in attach order.
        for (BrowserFragmentCallback listener : getListeners()) {
            listener.onFragmentCreated(fragment, savedInstanceState);
        }
    }

    @Override
    public void onWebViewAttached(@NonNull BrowserWebView webView) {
        for (BrowserFragmentCallback listener : getListeners()) {
            listener.onWebViewAttached(webView);
        }
    }

    @Override
    public void onWebViewDetached(@NonNull BrowserWebView webView) {
        for (BrowserFragmentCallback listener : getListeners()) {
            listener.onWebViewDetached(webView);
        }
    }

    @Override
    public void onParseInfo(@NonNull VideoParseInfo videoParseInfo) {
        for (BrowserFragmentCallback listener : getListeners()) {
            listener.onParseInfo(videoParseInfo);
        }
    }

    @Override
    public void onBack() {
        for (BrowserFragmentCallback listener : getListeners()) {
            listener.onBack();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The first listener returning true consumes the back press and later ones are not asked:
        // with A false, B true and C registered, C is never called. If none consumes it,
        // BrowserFragmentCallbackDefaults decides.
        for (BrowserFragmentCallback listener : getListeners()) {
            if (listener.onBackPressed()) {
                return true;
            }
        }
        return BrowserFragmentCallback.BrowserFragmentCallbackDefaults.isBackConsumed(this);
    }

    @Override
    public void onUrlChanged(@NonNull String source) {
        for (BrowserFragmentCallback listener : getListeners()) {
            listener.onUrlChanged(source);
        }
    }

    @Override
    public void onTabStateChanged(int position, boolean isAttached) {
        for (BrowserFragmentCallback listener : getListeners()) {
            listener.onTabStateChanged(position, isAttached);
        }
    }

    @Override
    public void onCustomViewShown(@NonNull View view) {
        for (BrowserFragmentCallback listener : getListeners()) {
            listener.onCustomViewShown(view);
        }
    }

    @Override
    public void onCustomViewHidden(@NonNull View view) {
        for (BrowserFragmentCallback listener : getListeners()) {
            listener.onCustomViewHidden(view);
        }
    }

    @Override
    public void onDestroy() {
        for (BrowserFragmentCallback listener : getListeners()) {
            // Listeners are only notified here and stay registered until clearListeners is called.
            listener.onDestroy();
        }
    }
}
