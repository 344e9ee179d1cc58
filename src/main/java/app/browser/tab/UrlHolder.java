/*
 * Immutable wrapper around a URL string that extracts its host and tells whether it is the bundled
 * asset home page.
 */
package app.browser.tab;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class UrlHolder {
  public final String getHost() {
    String host;
    // Any exception from parsing is swallowed and yields null, as does a URL with no host part.
    try {
      Uri uri = Uri.parse(this.url);
      Intrinsics.checkNotNullExpressionValue(uri, "Uri.parse(url)");
      host = uri.getHost();
    } catch (Exception e) {
      host = null;
    }

    return host;
  }

  public final String getUrl() {
    return this.url;
  }

  public final boolean isIndexPage() {
    // Exact string match, so any appended query or fragment makes this false.
    return Intrinsics.areEqual(this.url, "file:///android_asset/index.html");
  }

  public final String url;

  public UrlHolder(String url) {
    this.url = url;
  }
}
