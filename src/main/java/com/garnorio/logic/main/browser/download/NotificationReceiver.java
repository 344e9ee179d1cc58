/*
 * When this receiver is triggered, it reads the download_from extra, which defaults to 0. If that
 * value is 2, it resets DownloadService's shared downloadFrom value to 0. It then starts
 * BrowserActivity with nav_to_dl set.
 */
package com.garnorio.logic.main.browser.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnorio.logic.main.browser.BrowserActivity;

import app.common.support.log.core.logger.Logger;

import org.jetbrains.annotations.NotNull;

public final class NotificationReceiver extends BroadcastReceiver {
    public void onReceive(@NotNull Context context, @NotNull Intent intent) {
        int from = intent.getIntExtra("download_from", 0);
        if (from == 2) {
            DownloadService.Companion.downloadFrom().set(0);
        }

        Logger.debug("NotificationReceiver", "from=" + from);
        Intent launch = new Intent(context, BrowserActivity.class);
        launch.putExtra("nav_to_dl", true);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity from a
        // receiver's context.
        launch.addFlags(268435456);
        context.startActivity(launch);
    }
}
