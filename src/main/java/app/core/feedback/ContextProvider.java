/*
 * Gives the stats SDK the application as its Context and provides no event sink.
 */
package app.core.feedback;

import android.content.Context;

import com.garnorio.logic.VpnApplication;

import app.vpn.sdk.stats.api.ApplicationProvider;
import app.vpn.sdk.stats.api.EventSink;

import kotlin.jvm.internal.Intrinsics;

public final class ContextProvider implements ApplicationProvider {
    @Override
    public Context getContext() {
        VpnApplication application = VpnApplication.Companion.getInstance();
        // Throws NullPointerException if the application instance is null.
        Intrinsics.checkNotNull(application);
        return application;
    }

    @Override
    public EventSink getEventSink() {
        return null;
    }
}
