/*
 * Typed getters over the singleton ConfigStore, each reading one key from a named section and
 * falling back to a built-in default when the key is absent. Beyond plain lookups,
 * isPriBrowserEnabled combines a switch with ServerDilution state, the two site-list getters split
 * comma-separated strings, and isNewUser compares days since first install against a configured
 * threshold.
 */
package app.config;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.ads.AdDefaults;
import app.analytics.VpnTestLogger;
import app.remote.ConfigStore;
import com.garnorio.logic.VpnApplication;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class RemoteConfig {
    public static final RemoteConfig INSTANCE = new RemoteConfig();

    public RemoteConfig() {
    }

    public final String getConfigUrl(String def) {
        Intrinsics.checkNotNullParameter(def, "def");
        ConfigStore configStore = ConfigStore.INSTANCE;
        // Returns def unless section buss/ad sets config_url.
        return configStore.getSection("buss", "ad").getString("config_url", def);
    }

    public final boolean isPriBrowserEnabled() {
        ConfigStore configStore = ConfigStore.INSTANCE;
        boolean z = false;
        // True only if the switch (default on) is set and either no server change is pending or
        // the trigger type is "change".
        if (configStore.getSection("base", "pri_browser_ctrl").getBoolean("switch", true) && (!ServerDilution.INSTANCE.shouldChangeServer() || Intrinsics.areEqual(ServerDilution.INSTANCE.getTriggerType(), "change"))) {
            z = true;
        }
        return z;
    }

    public final boolean isNativeAndBannerOn(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        ConfigStore configStore = ConfigStore.INSTANCE;
        // The default depends on the id: ids containing "banner" in any case default to off, and
        // all others to on. For example, "home_native" gives true and "Home_Banner" gives false
        // unless configured.
        return configStore.getSection("buss", "native_and_banner_switch").getBoolean(id, !kotlin.text.StringsKt.contains(id, "banner", true));
    }

    public final boolean isBackendCheckOn() {
        ConfigStore configStore = ConfigStore.INSTANCE;
        return configStore.getSection("base", "backend_check").getBoolean("switch", false);
    }

    public final int getCloseAfterClick() {
        ConfigStore configStore = ConfigStore.INSTANCE;
        // Falls back to AdDefaults.CLOSE_AFTER_CLICK.
        return configStore.getSection("ad_ctr_control", "interstitial_auto_close").getInt("close_after_click", AdDefaults.CLOSE_AFTER_CLICK);
    }

    public final String getBrowserBookmarks(String def) {
        Intrinsics.checkNotNullParameter(def, "def");
        ConfigStore configStore = ConfigStore.INSTANCE;
        return configStore.getSection("base", "fun_browser_bookmarks").getString("def", def);
    }

    public final List<String> getVpnFilterSites() {
        List split$default;
        ConfigStore configStore = ConfigStore.INSTANCE;
        // Splits on commas with no trimming and no limit, so spaces stay in the entries and an
        // empty configured string gives one empty entry.
        split$default = kotlin.text.StringsKt.split(configStore.getSection("base", "vpn_filter_site_list").getString("sites", "auth.api.sonyentertainmentnetwork.com,native-ps3.np.ac.playstation.net,account.sonyentertainmentnetwork.com,auth.np.ac.playstation.net,accounts.api.playstation.com,native.np.ac.playstation.net"), new String[]{","}, false, 0);
        return split$default;
    }

    public final List<String> getDeeplinkSites() {
        List split$default;
        ConfigStore configStore = ConfigStore.INSTANCE;
        // Same splitting as getVpnFilterSites.
        split$default = kotlin.text.StringsKt.split(configStore.getSection("base", "deeplink_site_list").getString("sites", "xnxx.com,pronhub.com,xvideos.com,pnv101.com,desivideo.sharevideo6.com,redtube.com"), new String[]{","}, false, 0);
        return split$default;
    }

    /**
     * True while fewer than is_new_user_day days have passed since the package's first install.
     * Example: a threshold of 1 and an install 12 hours ago gives 43200000 / 86400000 = 0.5, which
     * is below 1, so true. A threshold of 0 or less is logged and gives false. getPackageInfo
     * throws NameNotFoundException if the package is absent.
     */
    public final boolean isNewUser() throws PackageManager.NameNotFoundException {
        int newUserDay = getNewUserDay();
        if (newUserDay <= 0) {
            VpnTestLogger.log$default(VpnTestLogger.INSTANCE, null, "ConfigNewUser : day:" + newUserDay + " <=0  bad Config, will return false", 1, null);
            return false;
        }
        PackageManager packageManager = VpnApplication.Companion.getInstance().getPackageManager();
        PackageInfo packageInfo;
        // With no PackageManager the install time counts as 0, so the difference is the whole
        // epoch time and the user is not new.
        long currentTimeMillis = System.currentTimeMillis() - ((packageManager == null || (packageInfo = packageManager.getPackageInfo("com.free.fast.proxy.lion.vpn", 0)) == null) ? 0L : packageInfo.firstInstallTime);
        // Days elapsed since the first install.
        float f = ((float) currentTimeMillis) / 86400000;
        VpnTestLogger.log$default(VpnTestLogger.INSTANCE, null, "ConfigNewUser : day:" + newUserDay + "  installDiff:" + f, 1, null);
        // Fractional days are compared with the whole-number threshold, so 1.99 days still counts
        // as new for a threshold of 2.
        return f < ((float) newUserDay);
    }

    public final int getNewUserDay() {
        ConfigStore configStore = ConfigStore.INSTANCE;
        // The default threshold is 1 day.
        return configStore.getSection("base", "fun_ip_ctrl").getInt("is_new_user_day", 1);
    }

    public final float getPassRate() {
        ConfigStore configStore = ConfigStore.INSTANCE;
        // Stored as a double and narrowed to float, with a default of 1.0.
        return (float) configStore.getSection("base", "backend_check").getDouble("pass_rate", 1.0d);
    }

    public final int getSurveyId() {
        ConfigStore configStore = ConfigStore.INSTANCE;
        // Returns -1 when no survey id is configured.
        return configStore.getSection("base", "fun_survey_ctrl").getInt("survey_id", -1);
    }

    public final boolean isSurveyOn() {
        ConfigStore configStore = ConfigStore.INSTANCE;
        return configStore.getSection("base", "fun_survey_ctrl").getBoolean("switch", false);
    }

    public final String getSurveyUrl() {
        ConfigStore configStore = ConfigStore.INSTANCE;
        // Returns an empty string when unset.
        return configStore.getSection("base", "fun_survey_ctrl").getString("url", "");
    }
}
