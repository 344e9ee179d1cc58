// Stand-in for the in-house ad mediation SDK: its sub-Application, which the app's AppDispatcher drives.
package com.garnorio.feature.ad.remote.config;

import android.app.Application;
import android.content.Context;

import sdk.core.library.util.context.AppContext;

/**
 * It gives the SDK the application context.
 */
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
