package app.config;

import app.support.RemoteConfigReader;
import lkcm.lkcD.lkcj.lkcA;
import lkcm.lkcD.lkcj.lkda;
import lkcm.lkcF.lkci_2;
import lkcm.lkcI.lkco_2;

/**
 * Reads the "fun_network_alert" remote config section. Only the hold time has a getter here.
 */
public final class NetworkAlertConfig extends RemoteConfigReader {
    public static final lkco_2[] $$delegatedProperties;

    static {
        // Slot order must match the getter indexes: 0 cooldown, 1 max count, 2 start day, 3 hold
        // time.
        lkco_2[] properties = new lkco_2[4];
        lkcA alertCdRef = new lkcA(NetworkAlertConfig.class, "networkAlertCD", "getNetworkAlertCD()I", 0);
        lkda.lkcl(alertCdRef);
        properties[0] = alertCdRef;
        lkcA alertMaxCountRef = new lkcA(NetworkAlertConfig.class, "networkAlertMaxCount", "getNetworkAlertMaxCount()I", 0);
        lkda.lkcl(alertMaxCountRef);
        properties[1] = alertMaxCountRef;
        lkcA alertStartDayRef = new lkcA(NetworkAlertConfig.class, "networkAlertStartDay", "getNetworkAlertStartDay()I", 0);
        lkda.lkcl(alertStartDayRef);
        properties[2] = alertStartDayRef;
        lkcA alertHoldTimeRef = new lkcA(NetworkAlertConfig.class, "networkAlertHoldTime", "getNetworkAlertHoldTime()I", 0);
        lkda.lkcl(alertHoldTimeRef);
        properties[3] = alertHoldTimeRef;
        $$delegatedProperties = properties;
    }

    /**
     * Must stay above the static block below, which calls provideInt on it. Field initializers and
     * static blocks run top to bottom.
     */
    public static final NetworkAlertConfig instance = new NetworkAlertConfig();
    public static final lkci_2 networkAlertCD;

    public static final lkci_2 networkAlertMaxCount;
    public static final lkci_2 networkAlertStartDay;
    public static final lkci_2 networkAlertHoldTime;

    static {
        // Defaults when a key is absent: cooldown 20, max count 2, start day 0, hold time 500.
        lkci_2 alertCd = instance.provideInt("network_alert_cd", 20);
        networkAlertCD = alertCd;

        String key_max_count = "network_alert_max_count";

        lkci_2 alertMaxCount = instance.provideInt(key_max_count, 2);
        networkAlertMaxCount = alertMaxCount;

        String key_startday = "network_alert_startday";

        lkci_2 alertStartDay = instance.provideInt(key_startday, 0);
        networkAlertStartDay = alertStartDay;

        String key_hold_time = "network_alert_hold_time";

        lkci_2 alertHoldTime = instance.provideInt(key_hold_time, 500);
        networkAlertHoldTime = alertHoldTime;
    }

    public NetworkAlertConfig() {
        super("fun_network_alert", null, 2, null);
    }

    public final int getNetworkAlertHoldTime() {
        return ((Number) networkAlertHoldTime.lkcg(this, $$delegatedProperties[3])).intValue();
    }
}
