package app.vpn.sdk.stats.api;

import android.content.Context;

/**
 * Gives the stats SDK the application context and an optional event sink.
 */
public interface ApplicationProvider {
    Context getContext();

    EventSink getEventSink();
}
