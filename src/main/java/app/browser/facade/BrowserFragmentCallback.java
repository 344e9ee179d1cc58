/*
 * Hooks a browser fragment reports to its observers: fragment creation, web view attach and
 * detach, URL changes, back navigation and back presses, destroy, video parse results, showing and
 * hiding full-screen custom views, and tab count changes. Implementers receive each event as a
 * separate method call with the relevant object.
 */
package app.browser.facade;

import android.os.Bundle;
import android.view.View;

import com.lib.browser.page.BrowserFragment;
import com.lib.browser.pojo.VideoParseInfo;
import com.lib.browser.view.BrowserWebView;

public abstract interface BrowserFragmentCallback {
  public abstract void onFragmentCreated(BrowserFragment fragment, Bundle savedInstanceState);

  public abstract void onWebViewAttached(BrowserWebView webView);

  public abstract void onWebViewDetached(BrowserWebView webView);

  public abstract void onUrlChanged(String url);

  public abstract void onBack();

  public abstract void onDestroy();

  public abstract boolean onBackPressed();

  public abstract void onParseInfo(VideoParseInfo parseInfo);

  public abstract void onCustomViewShown(View view);

  public abstract void onCustomViewHidden(View view);

  public abstract void onTabStateChanged(int nums, boolean isTranslucent);

  public static final class BrowserFragmentCallbackDefaults {
    /**
     * Returns false for any callback, without inspecting the callback passed in.
     */
    public static boolean isBackConsumed(BrowserFragmentCallback callback) {
      return false;
    }
  }
}
