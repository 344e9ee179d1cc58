package app.core.service.referrer.impl;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import app.core.service.provider.api.ReferrerProvider;

/**
 * Listens to Google Play's install-referrer connection and keeps its last setup result.
 */
public class ReferrerImpl implements InstallReferrerStateListener, ReferrerProvider {
    /** The last InstallReferrerResponse code, -1 before setup finishes. */
    public volatile int responseCode = -1;
    public volatile boolean connected;

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        this.responseCode = responseCode;
        connected = responseCode == InstallReferrerClient.InstallReferrerResponse.OK;
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        connected = false;
    }
}
