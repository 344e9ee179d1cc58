/*
 * Callback receiving a WebView and the URL of a page that finished loading.
 */
package app.browser.facade;

import android.webkit.WebView;

public abstract interface PageFinishListener {
  public abstract void onPageFinished(WebView webView, String url);
}
