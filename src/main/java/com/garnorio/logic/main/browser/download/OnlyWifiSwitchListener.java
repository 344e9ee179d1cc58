/*
 * A shared, stateless two-argument listener for the Wi-Fi-only switch. It applies each new state
 * in two places: AppPref stores the choice and DownloadEngine uses it.
 */
package com.garnorio.logic.main.browser.download;

import com.privacy.base.widget.CheckableImageView;

import app.download.task2.DownloadEngine;
import app.device.ad.AppPref;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class OnlyWifiSwitchListener extends Lambda implements Function2 {
    public static final OnlyWifiSwitchListener INSTANCE = new OnlyWifiSwitchListener();

    public OnlyWifiSwitchListener() {
        super(2);
    }

    public final void onOnlyWifiToggled(@NotNull CheckableImageView v, boolean newState) {
        AppPref.INSTANCE.setBrowserDLOnlyWifi(newState);
        // The engine is updated along with the preference, so running downloads follow the change
        // without a restart of the screen.
        DownloadEngine.INSTANCE.setWifiOnly(newState);
   }

    public Object invoke(Object view, Object checked) {
        this.onOnlyWifiToggled((CheckableImageView)view, (Boolean)checked);
        return Unit.INSTANCE;
    }
}
