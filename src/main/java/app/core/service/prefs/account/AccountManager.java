package app.core.service.prefs.account;

import android.provider.Settings;

import app.core.module.config.service.EventLogger;
import app.core.service.base.api.AccountInfo;
import app.feature.activation.data.ActivationDataReader;
import app.vpn.sdk.stats.api.ApplicationProvider;

/**
 * The device account: the activation's id and token, and the device's Android ID.
 */
public class AccountManager extends ActivationDataReader implements AccountInfo {
    @Override
    public String getAndroidId() {
        return Settings.Secure.getString(
                EventLogger.get(ApplicationProvider.class).getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
