/*
 * Reads ANDROID_ID from secure settings through the context of the ApplicationProvider that
 * EventLogger looks up, so callers need no context of their own.
 */
package app.core;

import android.provider.Settings;

import app.core.module.config.service.EventLogger;
import app.vpn.sdk.stats.api.ApplicationProvider;

public final class DeviceUtils {
    /**
     * The device's Android ID.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(
                EventLogger.get(ApplicationProvider.class).getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
