package app.config;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import lkcm.lkcD.lkcj.lkcA;
import lkcm.lkcF.lkci_2;

import app.support.RemoteConfigReader;

/**
 * 广告策略控制配置
 */
public final class AdCtrConfig extends RemoteConfigReader {
    /**
     * Each index must match its getValue call: connect success switch at 2, its dismiss time at 3,
     * network test switch at 4, and its dismiss time at 5.
     */
    public static final KProperty[] $$delegatedProperties;
    public static final AdCtrConfig INSTANCE;
    public static final lkci_2 connectedAdShowingDialogSwitch;
    public static final lkci_2 connectedAdDialogShowingTime;
    public static final lkci_2 connectSuccessDialogSwitch;
    public static final lkci_2 connectSuccessDialogDismissTime;
    public static final lkci_2 networkTestAdDialogSwitch;
    public static final lkci_2 networkTestAdDialogDismissTime;

    public AdCtrConfig() {
        // Values are read under the "fun_adctr_ctrl" group. The second argument keeps its default.
        super("fun_adctr_ctrl", null, 2, null);
    }

    public final int getConnectSuccessDialogDismissTime2() {
        // The result is cast to Number, so the delegate for this key must yield a numeric value.
        return ((Number) connectSuccessDialogDismissTime.getValue(this, $$delegatedProperties[3])).intValue();
    }

    public final boolean getConnectSuccessDialogSwitch2() {
        // The result is cast to Boolean. The delegate was set up with provideBoolean and a default
        // of true.
        return ((Boolean) connectSuccessDialogSwitch.getValue(this, $$delegatedProperties[2])).booleanValue();
    }

    public final int getNetworkTestAdDialogDismissTime2() {
        return ((Number) networkTestAdDialogDismissTime.getValue(this, $$delegatedProperties[5])).intValue();
    }

    public final boolean getNetworkTestAdDialogSwitch2() {
        return ((Boolean) networkTestAdDialogSwitch.getValue(this, $$delegatedProperties[4])).booleanValue();
    }

    static {
        // The entries are added in field order, and the getters read them by position. Reordering
        // this array changes which property each index names.
        KProperty[] kPropertyArr = new KProperty[6];
        lkcA connectedAdShowingDialogSwitchRef = new lkcA(AdCtrConfig.class, "connectedAdShowingDialogSwitch", "getConnectedAdShowingDialogSwitch()I", 0);
        Reflection.lkcl(connectedAdShowingDialogSwitchRef);
        kPropertyArr[0] = connectedAdShowingDialogSwitchRef;
        lkcA connectedAdDialogShowingTimeRef = new lkcA(AdCtrConfig.class, "connectedAdDialogShowingTime", "getConnectedAdDialogShowingTime()I", 0);
        Reflection.lkcl(connectedAdDialogShowingTimeRef);
        kPropertyArr[1] = connectedAdDialogShowingTimeRef;
        lkcA connectSuccessDialogSwitchRef = new lkcA(AdCtrConfig.class, "connectSuccessDialogSwitch", "getConnectSuccessDialogSwitch()Z", 0);
        Reflection.lkcl(connectSuccessDialogSwitchRef);
        kPropertyArr[2] = connectSuccessDialogSwitchRef;
        lkcA connectSuccessDialogDismissTimeRef = new lkcA(AdCtrConfig.class, "connectSuccessDialogDismissTime", "getConnectSuccessDialogDismissTime()I", 0);
        Reflection.lkcl(connectSuccessDialogDismissTimeRef);
        kPropertyArr[3] = connectSuccessDialogDismissTimeRef;
        lkcA networkTestAdDialogSwitchRef = new lkcA(AdCtrConfig.class, "networkTestAdDialogSwitch", "getNetworkTestAdDialogSwitch()Z", 0);
        Reflection.lkcl(networkTestAdDialogSwitchRef);
        kPropertyArr[4] = networkTestAdDialogSwitchRef;
        lkcA networkTestAdDialogDismissTimeRef = new lkcA(AdCtrConfig.class, "networkTestAdDialogDismissTime", "getNetworkTestAdDialogDismissTime()I", 0);
        Reflection.lkcl(networkTestAdDialogDismissTimeRef);
        kPropertyArr[5] = networkTestAdDialogDismissTimeRef;
        $$delegatedProperties = kPropertyArr;
        // INSTANCE has to exist before the provide calls, because they are made on it and their
        // results fill the static fields.
        AdCtrConfig adCtrConfig = new AdCtrConfig();
        INSTANCE = adCtrConfig;
        // The defaults are -1 and 1000 for the connected ad dialog, true and 15000 for connect
        // success, and true and 1500 for the network test dialog.
        connectedAdShowingDialogSwitch = adCtrConfig.provideInt("connected_ad_showing_dialog_switch", -1);
        connectedAdDialogShowingTime = adCtrConfig.provideInt("connected_ad_dialog_showing_time", 1000);
        connectSuccessDialogSwitch = adCtrConfig.provideBoolean("connect_success_dialog_switch", true);
        connectSuccessDialogDismissTime = adCtrConfig.provideInt("connect_success_dialog_dismiss_time", 15000);
        networkTestAdDialogSwitch = adCtrConfig.provideBoolean("network_test_ad_dialog_switch", true);
        networkTestAdDialogDismissTime = adCtrConfig.provideInt("network_test_ad_dialog_dismiss_time", 1500);
    }
}
