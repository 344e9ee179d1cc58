/*
 * Holds every value WebView reports when a page's database would exceed its quota, including the
 * QuotaUpdater, and replays them to one listener's onExceededDatabaseQuota. Any new quota is
 * decided by the listener through the updater, not by this class.
 */
package app.webview;

import android.webkit.WebStorage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ExceededDatabaseQuotaEvent extends Lambda implements Function1 {
    public final String val$url;
    public final String val$databaseIdentifier;
    /**
     * The quota and size values are longs stored and forwarded exactly as received, with no checks
     * on their range or on how they relate to each other.
     */
    public final long val$quota;
    public final long val$estimatedDatabaseSize;
    public final long val$totalQuota;
    public final WebStorage.QuotaUpdater val$quotaUpdater;

    @Override
    public Object invoke(Object obj) {
        dispatch((ChromeClientCallbacks) obj);
        return Unit.INSTANCE;
    }

    public final void dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        // Arguments keep the positional order of the WebChromeClient method, so swapping two of
        // the three long values would still compile.
        chromeClientCallbacks.onExceededDatabaseQuota(this.val$url, this.val$databaseIdentifier, this.val$quota, this.val$estimatedDatabaseSize, this.val$totalQuota, this.val$quotaUpdater);
    }

    public ExceededDatabaseQuotaEvent(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        super(1);
        this.val$url = url;
        this.val$databaseIdentifier = databaseIdentifier;
        this.val$quota = quota;
        this.val$estimatedDatabaseSize = estimatedDatabaseSize;
        this.val$totalQuota = totalQuota;
        this.val$quotaUpdater = quotaUpdater;
    }
}
