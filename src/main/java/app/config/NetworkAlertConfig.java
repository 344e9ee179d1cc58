/*
 * Exposes four integer settings for network alerts as remote-config delegates: a cooldown, a
 * maximum count, a start day and a hold time, with defaults 20, 2, 0 and 500. Each getter unboxes
 * its delegate's value, passing the matching $$delegatedProperties slot. Static initialisation
 * runs in text order, so the descriptor array and the instance are set before the second static
 * block calls provideInt on that instance.
 */
package app.config;

import app.support.RemoteConfigReader;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

/**
 * Reads the "fun_network_alert" remote config section.
 */
public final class NetworkAlertConfig extends RemoteConfigReader {
    public static final KProperty[] $$delegatedProperties;

    static {
        // Slots 0–3 follow the CD, max count, start day and hold time getters, in that order.
        KProperty[] properties = new KProperty[4];
        PropertyReference1Impl alertCdRef = new PropertyReference1Impl(NetworkAlertConfig.class, "networkAlertCD", "getNetworkAlertCD()I", 0);
        Reflection.property1(alertCdRef);
        properties[0] = alertCdRef;
        PropertyReference1Impl alertMaxCountRef = new PropertyReference1Impl(NetworkAlertConfig.class, "networkAlertMaxCount", "getNetworkAlertMaxCount()I", 0);
        Reflection.property1(alertMaxCountRef);
        properties[1] = alertMaxCountRef;
        PropertyReference1Impl alertStartDayRef = new PropertyReference1Impl(NetworkAlertConfig.class, "networkAlertStartDay", "getNetworkAlertStartDay()I", 0);
        Reflection.property1(alertStartDayRef);
        properties[2] = alertStartDayRef;
        PropertyReference1Impl alertHoldTimeRef = new PropertyReference1Impl(NetworkAlertConfig.class, "networkAlertHoldTime", "getNetworkAlertHoldTime()I", 0);
        Reflection.property1(alertHoldTimeRef);
        properties[3] = alertHoldTimeRef;
        $$delegatedProperties = properties;
    }

    /**
     * Must come before the static block below, which builds every delegate through this instance;
     * moving it after that block would make those calls run on null.
     */
    public static final NetworkAlertConfig instance = new NetworkAlertConfig();
    public static final ReadOnlyProperty networkAlertCD;

    public static final ReadOnlyProperty networkAlertMaxCount;
    public static final ReadOnlyProperty networkAlertStartDay;
    public static final ReadOnlyProperty networkAlertHoldTime;

    static {
        ReadOnlyProperty alertCd = instance.provideInt("network_alert_cd", 20);
        networkAlertCD = alertCd;

        // These key strings choose which remote keys are read. Renaming one changes where its
        // value comes from, not the getter's name.
        String key_max_count = "network_alert_max_count";

        ReadOnlyProperty alertMaxCount = instance.provideInt(key_max_count, 2);
        networkAlertMaxCount = alertMaxCount;

        String key_startday = "network_alert_startday";

        ReadOnlyProperty alertStartDay = instance.provideInt(key_startday, 0);
        networkAlertStartDay = alertStartDay;

        String key_hold_time = "network_alert_hold_time";

        ReadOnlyProperty alertHoldTime = instance.provideInt(key_hold_time, 500);
        networkAlertHoldTime = alertHoldTime;
    }

    public NetworkAlertConfig() {
        // Uses the same constructor pattern as the other remote readers, differing only in the
        // first argument.
        super("fun_network_alert", null, 2, null);
    }

    /**
     * This class keeps no copy of the value; every call goes to the delegate.
     */
    public final int getNetworkAlertCD() {
        return ((Number) networkAlertCD.getValue(this, $$delegatedProperties[0])).intValue();
    }

    public final int getNetworkAlertMaxCount() {
        return ((Number) networkAlertMaxCount.getValue(this, $$delegatedProperties[1])).intValue();
    }

    public final int getNetworkAlertStartDay() {
        return ((Number) networkAlertStartDay.getValue(this, $$delegatedProperties[2])).intValue();
    }

    public final int getNetworkAlertHoldTime() {
        return ((Number) networkAlertHoldTime.getValue(this, $$delegatedProperties[3])).intValue();
    }
}
