/*
 * Connects page script in a WebView to a ParseCallback by exposing a VideoJsBridge under the name
 * vbrowser. attach must come before detach, which removes that name and drops the callback.
 */
package app.browser.video;

import android.webkit.WebView;

import analyze.api.VideoJsBridge;

public final class VideoBridge extends BridgeBase {
  public ParseCallback callback;

  public void attach(WebView webView, ParseCallback parseCallback) {
    this.callback = parseCallback;
    // Page script can reach the object only from the next page load onward.
    webView.addJavascriptInterface(new VideoJsBridge(this.callback), "vbrowser");
  }

  public void detach(WebView webView) {
    // The name must match the one used in attach, or the bridge stays exposed.
    webView.removeJavascriptInterface("vbrowser");
    this.callback = null;
  }

  public VideoBridge() {
  }
}
