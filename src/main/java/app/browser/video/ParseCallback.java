/*
 * Callbacks handed to VideoJsBridge to show or dismiss the parse dialog, toggle the download
 * button state and pass a URL to the web view.
 */
package app.browser.video;

import com.lib.browser.pojo.VideoParseInfo;

public abstract interface ParseCallback {
  public abstract void showParseDialog(VideoParseInfo videoParseInfo);

  public abstract void dismissAnalyzeDialog(String reason);

  public abstract void onDownloadBtnStateChange(boolean enable);

  public abstract void callWebView(String url);
}
