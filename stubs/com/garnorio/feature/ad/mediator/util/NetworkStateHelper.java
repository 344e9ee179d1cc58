// Stand-in for the in-house ad mediation SDK: runs a task once the device has a network connection.
package com.garnorio.feature.ad.mediator.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread once the device has a network connection (at once when it has one already).
 */
public final class NetworkStateHelper {
    private NetworkStateHelper() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static void runWhenConnected(Context context, Runnable task) {
        Handler main = new Handler(Looper.getMainLooper());
        if (context == null || isConnected(context)) {
            main.post(task);
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (isConnected(app)) {
                    app.unregisterReceiver(this);
                    task.run();
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), null, main, Context.RECEIVER_NOT_EXPORTED);
    }
}
