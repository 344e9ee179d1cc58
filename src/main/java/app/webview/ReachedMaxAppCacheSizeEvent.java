/*
 * Reports to one listener that the application cache needs more room, forwarding the required
 * storage, the current quota and the QuotaUpdater through which the listener can respond. invoke
 * returns Unit.
 */
package app.webview;

import android.webkit.WebStorage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReachedMaxAppCacheSizeEvent extends Lambda implements Function1 {
    /**
     * Both sizes are longs taken unchanged from WebView; nothing is compared or computed here, so
     * a required size larger than the quota is simply passed along.
     */
    public final long val$requiredStorage;
    public final long val$quota;
    public final WebStorage.QuotaUpdater val$quotaUpdater;

    @Override
    public Object invoke(Object obj) {
        dispatch((ChromeClientCallbacks) obj);
        return Unit.INSTANCE;
    }

    public final void dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        chromeClientCallbacks.onReachedMaxAppCacheSize(this.val$requiredStorage, this.val$quota, this.val$quotaUpdater);
    }

    public ReachedMaxAppCacheSizeEvent(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        super(1);
        this.val$requiredStorage = requiredStorage;
        this.val$quota = quota;
        this.val$quotaUpdater = quotaUpdater;
    }
}
