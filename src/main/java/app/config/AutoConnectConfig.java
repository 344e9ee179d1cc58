/*
 * Decides whether the app may start a connection on its own, using remote keys from the
 * "fun_auto_connect" reader and per-day counters kept in AppPref. shouldAutoConnect checks a cap,
 * the switch, a static ready flag, an abort state, days since install and today's home count. When
 * it returns true it clears that flag, so later calls return false until setAutoConnectReady(true)
 * is called. bumpAutoConnectCountByInstall advances the counter that shouldAutoConnect reads.
 * isAutoConnectAllowed and bumpAutoConnectCount form a second pair over a separate counter, with
 * limits taken from a JSON string.
 */
package app.config;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garnorio.logic.VpnApplication;
import com.garnorio.logic.main.model.ConnectModel;

import java.util.List;

import app.device.ad.AppPref;
import app.core.util.ext.time.DateUtils;
import app.support.RemoteConfigReader;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class AutoConnectConfig extends RemoteConfigReader {
    /**
     * Holds property descriptors in slots 0–4, in declaration order. Each getter passes its own
     * slot to its delegate, so the indexes here and in the getters must stay in step.
     */
    public static final KProperty[] $$delegatedProperties;

    static {
        KProperty[] properties = new KProperty[5];
        PropertyReference1Impl switchRef = new PropertyReference1Impl(AutoConnectConfig.class, "autoConnectSwitch", "getAutoConnectSwitch()Z", 0);
        Reflection.property1(switchRef);
        properties[0] = switchRef;
        PropertyReference1Impl delayTimeRef = new PropertyReference1Impl(AutoConnectConfig.class, "autoConnectDelayTime", "getAutoConnectDelayTime()I", 0);
        Reflection.property1(delayTimeRef);
        properties[1] = delayTimeRef;
        PropertyReference1Impl maxTimesRef = new PropertyReference1Impl(AutoConnectConfig.class, "autoConnectMaxTimes", "getAutoConnectMaxTimes()I", 0);
        Reflection.property1(maxTimesRef);
        properties[2] = maxTimesRef;
        PropertyReference1Impl activeDaysRef = new PropertyReference1Impl(AutoConnectConfig.class, "autoConnectActiveDays", "getAutoConnectActiveDays()I", 0);
        Reflection.property1(activeDaysRef);
        properties[3] = activeDaysRef;
        PropertyReference1Impl enterRef = new PropertyReference1Impl(AutoConnectConfig.class, "enterAutoConnect", "getEnterAutoConnect()Ljava/lang/String;", 0);
        Reflection.property1(enterRef);
        properties[4] = enterRef;
        $$delegatedProperties = properties;
    }

    /**
     * Must be created before the delegates below, because every provideX call is made on this
     * instance.
     */
    public static final AutoConnectConfig instance = new AutoConnectConfig();
    public static final ReadOnlyProperty autoConnectSwitch = instance.provideBoolean("auto_connect_switch", true);
    public static final ReadOnlyProperty autoConnectDelayTime = instance.provideInt("auto_connect_delay_time", 3000);
    public static final ReadOnlyProperty autoConnectMaxTimes = instance.provideInt("auto_connect_max_times", 1);
    public static final ReadOnlyProperty autoConnectActiveDays = instance.provideInt("auto_connect_active_days", 1);
    /**
     * Static, so one gate is shared by every caller; shouldAutoConnect clears it whenever it
     * returns true.
     */
    public static boolean autoConnectReady = true;
    public static final ReadOnlyProperty enterAutoConnect = instance.provideString("enter_auto_connect", "");

    public AutoConnectConfig() {
        // The config readers in these files pass the same arguments to this constructor except the
        // first.
        super("fun_auto_connect", null, 2, null);
    }

    public final int getAutoConnectDelayTime() {
        return ((Number) autoConnectDelayTime.getValue(this, $$delegatedProperties[1])).intValue();
    }

    public final int getAutoConnectMaxTimes() {
        return ((Number) autoConnectMaxTimes.getValue(this, $$delegatedProperties[2])).intValue();
    }

    public final boolean getAutoConnectSwitch() {
        return ((Boolean) autoConnectSwitch.getValue(this, $$delegatedProperties[0])).booleanValue();
    }

    public final int getAutoConnectActiveDays() {
        return ((Number) autoConnectActiveDays.getValue(this, $$delegatedProperties[3])).intValue();
    }

    public final String getEnterAutoConnect() {
        return (String) enterAutoConnect.getValue(this, $$delegatedProperties[4]);
    }

    public final boolean shouldAutoConnect() {
        // The cheap checks run first. A cap of zero or less, an off switch or a cleared ready flag
        // all return here, before any package lookup.
        if (getAutoConnectMaxTimes() <= 0 || !getAutoConnectSwitch() || !autoConnectReady) {
            return false;
        }
        if (ConnectModel.Companion.getInstance().isConnectionAbort()) {
            return false;
        }
        // Only after the configured number of days since install.
        if (getAutoConnectActiveDays() > 0) {
            // Stays 0 when the package manager or the package info is null. Elapsed time then
            // counts from the epoch, so the day check below passes.
            long firstInstallTime = 0;
            PackageManager pm = VpnApplication.Companion.getApplication().getPackageManager();
            try {
                PackageInfo pi = pm != null ? pm.getPackageInfo("com.free.fast.proxy.lion.vpn", 0) : null;
                if (pi != null) {
                    firstInstallTime = pi.firstInstallTime;
                }
            } catch (Throwable th) {
                // A failed lookup, such as an unknown package name, propagates unchecked out of
                // this method instead of returning false.
                throw sneakyThrow(th);
            }
            // Computes elapsed days as a float. An install 36 hours ago gives 1.5, which passes an
            // active-days value of 1; 12 hours gives 0.5, which blocks.
            if ((((float) (System.currentTimeMillis() - firstInstallTime)) / ((float) 86400000)) < ((float) getAutoConnectActiveDays())) {
                return false;
            }
        }
        // Reads the home counter written by bumpAutoConnectCountByInstall. The value must contain
        // "#" between a numeric timestamp and a numeric count, or the parsing below throws.
        List<String> v = StringsKt.split(AppPref.instance.getHomeAutoConnectCount(), new String[]{"#"}, false, 0);
        long lastTime = Long.parseLong(v.get(0));
        int count = Integer.parseInt(v.get(1));
        // A count from an earlier day never blocks. With "<today>#1" stored and a cap of 1, this
        // returns false.
        if (DateUtils.isToday(lastTime) && count >= getAutoConnectMaxTimes()) {
            return false;
        }
        // Consumes the gate, so only one true answer is given until setAutoConnectReady(true)
        // re-arms it.
        autoConnectReady = false;
        return true;
    }

    public final void setAutoConnectReady(boolean param) {
        autoConnectReady = param;
    }

    public final void bumpAutoConnectCountByInstall() {
        AppPref appPref = AppPref.instance;

        String str = appPref.getHomeAutoConnectCount();
        List<String> v = StringsKt.split(str, new String[]{"#"}, false, 0);

        String str2 = v.get(0);
        long lastTime = Long.parseLong(str2);

        // An entry from the same day is incremented; any other day restarts at 1. For example,
        // "<yesterday>#3" becomes "<now>#1".
        int count = DateUtils.isToday(lastTime) ? Integer.parseInt(v.get(1)) + 1 : 1;

        AppPref appPref2 = AppPref.instance;
        long timestamp = System.currentTimeMillis();

        // Stored as "<timestamp>#<count>".
        StringBuilder sb = new StringBuilder();
        sb.append(timestamp);
        sb.append("#");
        sb.append(count);

        String result = sb.toString();
        // The timestamp is replaced with the current time on every bump, so "today" is judged from
        // the latest bump.
        appPref2.setHomeAutoConnectCount(result);
    }

    public final void bumpAutoConnectCount() {
        AppPref appPref = AppPref.instance;

        // Works on the enter counter, which isAutoConnectAllowed reads, not on the home counter
        // used by shouldAutoConnect.
        String str = appPref.getEnterAutoConnectCount();

        List<String> v = StringsKt.split(str, new String[] { "#" }, false, 0);

        long lastTime = Long.parseLong(v.get(0));

        int count = DateUtils.isToday(lastTime) ? Integer.parseInt(v.get(1)) + 1 : 1;

        // Stored as "<timestamp>#<count>".
        StringBuilder sb = new StringBuilder();
        sb.append(System.currentTimeMillis());
        sb.append("#");
        sb.append(count);

        appPref.setEnterAutoConnectCount(sb.toString());
    }

    public final boolean isAutoConnectAllowed() {
        JSONObject jsonObject;
        try {
            String str = getEnterAutoConnect();
            jsonObject = new JSONObject(str);
        } catch (Exception e) {
            // Malformed or empty remote JSON falls back to an empty object, so the defaults below
            // decide the result.
            jsonObject = new JSONObject();
        }

        // Defaults depend on the version string.
        String vCode = "1.3.6.053";
        boolean defaultEnable;

        // The literal does not end in "4", so defaultEnable is false. "switch" then defaults to
        // false and "maxTimes" to 0, and JSON without those keys returns false.
        if (StringsKt.endsWith(vCode, "4", false)) {
            defaultEnable = true;
        } else {
            defaultEnable = false;
        }

        String key = "switch";
        boolean defaultSwitch = defaultEnable;
        boolean switchValue = jsonObject.optBoolean(key, defaultSwitch);

        String key2 = "maxTimes";
        int defaultMaxTimes = defaultEnable ? 1 : 0;
        int maxTimes = jsonObject.optInt(key2, defaultMaxTimes);

        // Both keys must allow it: "switch" must be true and "maxTimes" must be above 0.
        if (!switchValue || maxTimes <= 0) {
            return false;
        }

        String str = AppPref.instance.getEnterAutoConnectCount();

        List<String> v = StringsKt.split(str, new String[] { "#" }, false, 0);

        String timeStr = v.get(0);
        long lastTime = Long.parseLong(timeStr);

        String countStr = v.get(1);
        int count = Integer.parseInt(countStr);

        boolean isToday = DateUtils.isToday(lastTime);

        // With {"switch":true,"maxTimes":2} and "<today>#2" stored, this returns false. A count
        // stored on an earlier day always allows it.
        if (isToday) {
            return count < maxTimes;
        }

        return true;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(th)".
        throw (T) thrown;
    }
}
