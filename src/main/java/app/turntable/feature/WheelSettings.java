/*
 * Supplies turntable settings. Most counters and timestamps are delegated to the TurntableDataKt
 * default implementations. getTitle and getIconUrl return ad placement names ("wheel_rwd",
 * "wheel_nat"). Once AdManager reports an ad click, both return an empty string after logging and
 * reporting the event. The base URL comes from a JVM system property with a fixed fallback, and
 * the token is read from DeviceRegistrar.
 */
package app.turntable.feature;

import turntable.data.TurntableData;
import app.ad.loader.AdManager;
import app.analytics.VpnTestLogger;
import app.device.ad.DeviceRegistrar;

import kotlin.TuplesKt;

/**
 * 设置类
 */
public final class WheelSettings implements TurntableData {
    @Override
    public int getCheckInDayCount() {
        return TurntableData.TurntableDataKt.getCheckInDayCount(this);
    }

    @Override
    public void setCheckInDayCount(int i) {
        TurntableData.TurntableDataKt.setCheckInDayCount(this, i);
    }

    @Override
    public String getTitle() {
        // While isAdClicked is true, every call logs and reports again before returning "".
        // Otherwise the call returns "wheel_rwd" without side effects.
        boolean adClicked = AdManager.INSTANCE.isAdClicked();
        String s = "wheel_rwd";
        if (adClicked) {
            VpnTestLogger logger = VpnTestLogger.INSTANCE;
            VpnTestLogger.log$default(logger, null, "ad_clicked_time_max_show", 1, null);
            // The status value sent in the report equals the placement name that this call
            // suppresses.
            logger.report("ad_clicked_time_max_show", TuplesKt.to("status", "wheel_rwd"));
            s = "";
        }
        return s;
    }

    @Override
    public int getCurrentCredits() {
        return TurntableData.TurntableDataKt.getCurrentCredits(this);
    }

    @Override
    public void setCurrentCredits(int i) {
        TurntableData.TurntableDataKt.setCurrentCredits(this, i);
    }

    @Override
    public long getLastShowPageSignIn() {
        return TurntableData.TurntableDataKt.getLastShowPageSignIn(this);
    }

    @Override
    public void setLastShowPageSignIn(long j) {
        TurntableData.TurntableDataKt.setLastShowPageSignIn(this, j);
    }

    @Override
    public int getInviteCount() {
        return TurntableData.TurntableDataKt.getInviteCount(this);
    }

    @Override
    public String getBaseUrl() {
        // System.getProperty returns the fallback URL only when "app.server.local" is not set.
        return System.getProperty("app.server.local", "https://api.sample-service.example");
    }

    @Override
    public String getToken() {
        // The device's sign-in token from activation: the turntable host knows the device by it.
        return DeviceRegistrar.INSTANCE.getAccountToken();
    }

    @Override
    public void setInviteCount(int i) {
        TurntableData.TurntableDataKt.setInviteCount(this, i);
    }

    @Override
    public void setRotateCount(int i) {
        TurntableData.TurntableDataKt.setRotateCount(this, i);
    }

    @Override
    public String getPrefsName() {
        return TurntableData.TurntableDataKt.getPrefsName(this);
    }

    @Override
    public long getLastCheckInTime() {
        return TurntableData.TurntableDataKt.getLastCheckInTime(this);
    }

    @Override
    public int getRotateCount() {
        return TurntableData.TurntableDataKt.getRotateCount(this);
    }

    @Override
    public String getIconUrl() {
        // Same pattern as getTitle, with placement "wheel_nat". The reported status and the
        // returned name have to stay the same string.
        boolean adClicked = AdManager.INSTANCE.isAdClicked();
        String s = "wheel_nat";
        if (adClicked) {
            VpnTestLogger logger = VpnTestLogger.INSTANCE;
            VpnTestLogger.log$default(logger, null, "ad_clicked_time_max_show", 1, null);
            logger.report("ad_clicked_time_max_show", TuplesKt.to("status", "wheel_nat"));
            s = "";
        }
        return s;
    }

    @Override
    public long getLastRotateTime() {
        return TurntableData.TurntableDataKt.getLastRotateTime(this);
    }

    @Override
    public void setLastCheckInTime(long j) {
        TurntableData.TurntableDataKt.setLastCheckInTime(this, j);
    }

    @Override
    public void setLastRotateTime(long j) {
        TurntableData.TurntableDataKt.setLastRotateTime(this, j);
    }
}
