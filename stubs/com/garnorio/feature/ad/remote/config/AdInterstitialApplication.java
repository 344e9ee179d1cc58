// Stand-in for the in-house ad SDK's sub-Application (the app's AppDispatcher hands it the lifecycle
// callbacks): it gives the SDK the application context.
package com.garnorio.feature.ad.remote.config;

import android.app.Application;
import android.content.Context;

import sdk.core.library.util.context.AppContext;

public class AdInterstitialApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppContext.set(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.set(getBaseContext());
    }
}
