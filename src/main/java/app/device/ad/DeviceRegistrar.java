/*
 * Registers the device with the activation service and then, under certain conditions, configures
 * the Kochava Tracker. register builds a request that holds the device id, three device endpoint
 * paths and fixed flags. The result of that request goes to RegisterCallback, which on success
 * refreshes LAN discovery and sends register and startup reports. The account helpers read
 * AccountInfo from EventLogger and handle the case where no account is present.
 */
package app.device.ad;

import app.feature.activation.data.ActivationDataReader;
import app.vpn.base.activation.service.ActivationService;
import app.vpn.base.activation.service.api.ResultCallback;
import app.vpn.base.activation.service.api.request.RequestBuilder;
import app.core.service.base.api.AccountInfo;
import app.core.module.config.service.EventLogger;
import app.vpn.base.network.lan.discovery.LANDiscoverer;
import app.vpn.base.report.manager.ReportManager;
import app.core.StatisticsReporter;
import app.core.DeviceUtils;
import com.kochava.base.Tracker;
import com.garnorio.feature.activation.publish.entity.DidEntity;
import com.garnorio.logic.VpnApplication;

/**
 * Singleton that performs device registration.
 */
public final class DeviceRegistrar {
    public static final DeviceRegistrar INSTANCE = new DeviceRegistrar();

    /**
     * EventLogger.get looks up a component by class. The callers below treat the result as
     * possibly null.
     */
    public final AccountInfo getAccount() {
        return EventLogger.get(AccountInfo.class);
    }

    /**
     * This returns an empty string when there is no account or the account has no id, so callers
     * never receive null from it.
     */
    public final String getAccountId() {
        AccountInfo account = getAccount();
        if (account != null) {
            String id = account.getId();
            if (id != null) {
                return id;
            }
        }
        return "";
    }

    public final String getDeviceId() {
        return DeviceUtils.getDeviceId();
    }

    /**
     * This returns null when no account is available. A present account returns its token
     * unchanged, even if that token is null.
     */
    public final String getAccountToken() {
        AccountInfo account = getAccount();
        if (account != null) {
            return account.getToken();
        }
        return null;
    }

    /**
     * Start the device registration.
     */
    public final void register() {
        ActivationService activationService = EventLogger.get(ActivationService.class);

        RegisterCallback registerCallback = new RegisterCallback();

        // The request always asks for auto-activation, a forced refresh, use of the cache and a
        // retry on failure, with debug turned off. The three URLs come from the fixed paths below.
        RequestBuilder builder = new RequestBuilder();
        builder.isMainProcess(VpnApplication.Companion.getInstance().isMainProcess());
        builder.setDeviceId(getDeviceId());
        builder.setDidUrl(getDidUrl());
        builder.setInstallUrl(getInstallUrl());
        builder.setSigninUrl(getSigninUrl());
        builder.setAutoActivate(true);
        builder.setForceRefresh(true);
        builder.setUseCache(true);
        builder.setDebug(false);
        builder.setRetryOnFail(true);
        builder.setAppId("YOUR_KOCHAVA_APP_GUID");
        builder.setCallback(registerCallback);

        // The outcome of activation is delivered to registerCallback and not returned from here,
        // so register does not wait for the device to be registered.
        activationService.activate(builder.build());

        String kochavaAppId = "YOUR_KOCHAVA_APP_GUID";

        boolean isValid = (kochavaAppId.length() > 0);

        // configure Kochava only when it is not configured yet
        if (isValid && !Tracker.isConfigured()) {
            ActivationDataReader reader = ActivationDataReader.getInstance();
            // The tracker is configured with the application instance only when the activation
            // data reader's error code is anything other than 60001.
            if (reader.getErrorCode() != 60001) {
                Tracker.configure(new Tracker.Configuration(VpnApplication.Companion.getInstance()).setAppGuid(kochavaAppId));
            }
        }
    }

    /**
     * This asks the activation service to refresh the device and does not rebuild the registration
     * request.
     */
    public final void refreshDevice() {
        EventLogger.get(ActivationService.class).refresh();
    }

    /**
     * This is a relative path that register passes into the request builder.
     */
    public final String getDidUrl() {
        return "/api/dev/device/get_did2";
    }

    public final String getInstallUrl() {
        return "/api/dev/device/install2";
    }

    public final String getSigninUrl() {
        return "/api/dev/device/signin2";
    }

    public static final class RegisterCallback implements ResultCallback<DidEntity> {

        @Override
        public void onSuccess(DidEntity entity) {
            // On success the LAN discoverer is refreshed first, then the register report is sent,
            // then the startup statistics report.
            LANDiscoverer discOverer = EventLogger.get(LANDiscoverer.class);
            discOverer.refresh();
            ReportManager.INSTANCE.reportRegister();

            StatisticsReporter.instance.reportStartup();
        }

        @Override
        public void onFailure(Exception e) {

        }
    }
}
