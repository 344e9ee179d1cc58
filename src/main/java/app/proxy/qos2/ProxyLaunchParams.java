/*
 * Immutable holder that bundles a context, a guarded process pool and a proxy so they travel
 * together as one argument.
 */
package app.proxy.qos2;

import android.content.Context;

import com.miderex.core.guard.GuardedProcessPool;
import com.miderex.core.model.Proxy;

import kotlin.jvm.internal.Intrinsics;

public final class ProxyLaunchParams {
    public final Context context;
    public final GuardedProcessPool processPool;
    public final Proxy proxy;

    public ProxyLaunchParams(Context context, GuardedProcessPool processPool, Proxy proxy) {
        // Each check throws at once with the parameter's name, so no field is ever stored as null.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(processPool, "processPool");
        Intrinsics.checkNotNullParameter(proxy, "proxy");
        this.context = context;
        this.processPool = processPool;
        this.proxy = proxy;
    }
}
