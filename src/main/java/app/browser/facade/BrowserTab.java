/*
 * Contract for a browser tab hosting a BrowserWebView: it is set up by initialize, receives web
 * views through attach and detach, follows host pause and resume, reports back and forward
 * availability, supplies its view and frees resources in release.
 */
package app.browser.facade;

import android.view.View;

import com.lib.browser.view.BrowserWebView;

public abstract interface BrowserTab {
  public abstract void initialize();

  public abstract boolean canGoForward();

  public abstract boolean canGoBack();

  public abstract void attachWebView(BrowserWebView webView);

  public abstract void detachWebView(BrowserWebView webView);

  public abstract void release();

  public abstract void onPause();

  public abstract void onResume();

  public abstract View getView();
}
