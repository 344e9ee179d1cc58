/*
 * Exposes the remote-config group "fun_adctr_ctrl" as one static singleton whose six entries are
 * read through ReadOnlyProperty delegates. The static block first fills the KProperty table, then
 * builds INSTANCE and asks it for each delegate with a key and a fallback value. Each getter
 * passes its own table slot to the delegate's getValue and unboxes the result to int or boolean,
 * so the slot order and the delegate types must stay in step.
 */
package app.config;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.properties.ReadOnlyProperty;

import app.support.RemoteConfigReader;

/**
 * 广告策略控制配置
 */
public final class AdCtrConfig extends RemoteConfigReader {
    /**
     * Metadata handed to each delegate's getValue, in slots 0 to 5. The getters index it by
     * position: slot 2 is the success-dialog switch, 3 its dismiss time, 4 the network-test switch
     * and 5 its dismiss time.
     */
    public static final KProperty[] $$delegatedProperties;
    public static final AdCtrConfig INSTANCE;
    public static final ReadOnlyProperty connectedAdShowingDialogSwitch;
    public static final ReadOnlyProperty connectedAdDialogShowingTime;
    public static final ReadOnlyProperty connectSuccessDialogSwitch;
    public static final ReadOnlyProperty connectSuccessDialogDismissTime;
    public static final ReadOnlyProperty networkTestAdDialogSwitch;
    public static final ReadOnlyProperty networkTestAdDialogDismissTime;

    /**
     * The null second argument together with the mask 2 leaves the second parameter of
     * RemoteConfigReader's constructor at its Kotlin default.
     */
    public AdCtrConfig() {
        super("fun_adctr_ctrl", null, 2, null);
    }

    /**
     * Reads slot 3 and unboxes it through Number. The default handed to provideInt is 15000.
     */
    public final int getConnectSuccessDialogDismissTime() {
        return ((Number) connectSuccessDialogDismissTime.getValue(this, $$delegatedProperties[3])).intValue();
    }

    /**
     * Reads slot 2. The cast expects the delegate to hold a Boolean, because the delegate comes
     * from provideBoolean with default true.
     */
    public final boolean getConnectSuccessDialogSwitch() {
        return ((Boolean) connectSuccessDialogSwitch.getValue(this, $$delegatedProperties[2])).booleanValue();
    }

    /**
     * Reads slot 5, whose provideInt default is 1500.
     */
    public final int getNetworkTestAdDialogDismissTime() {
        return ((Number) networkTestAdDialogDismissTime.getValue(this, $$delegatedProperties[5])).intValue();
    }

    public final boolean getNetworkTestAdDialogSwitch() {
        return ((Boolean) networkTestAdDialogSwitch.getValue(this, $$delegatedProperties[4])).booleanValue();
    }

    static {
        // The table is filled before INSTANCE exists, so no getter can run against a null array.
        KProperty[] kPropertyArr = new KProperty[6];
        PropertyReference1Impl connectedAdShowingDialogSwitchRef = new PropertyReference1Impl(AdCtrConfig.class, "connectedAdShowingDialogSwitch", "getConnectedAdShowingDialogSwitch()I", 0);
        Reflection.property1(connectedAdShowingDialogSwitchRef);
        kPropertyArr[0] = connectedAdShowingDialogSwitchRef;
        PropertyReference1Impl connectedAdDialogShowingTimeRef = new PropertyReference1Impl(AdCtrConfig.class, "connectedAdDialogShowingTime", "getConnectedAdDialogShowingTime()I", 0);
        Reflection.property1(connectedAdDialogShowingTimeRef);
        kPropertyArr[1] = connectedAdDialogShowingTimeRef;
        PropertyReference1Impl connectSuccessDialogSwitchRef = new PropertyReference1Impl(AdCtrConfig.class, "connectSuccessDialogSwitch", "getConnectSuccessDialogSwitch()Z", 0);
        Reflection.property1(connectSuccessDialogSwitchRef);
        kPropertyArr[2] = connectSuccessDialogSwitchRef;
        PropertyReference1Impl connectSuccessDialogDismissTimeRef = new PropertyReference1Impl(AdCtrConfig.class, "connectSuccessDialogDismissTime", "getConnectSuccessDialogDismissTime()I", 0);
        Reflection.property1(connectSuccessDialogDismissTimeRef);
        kPropertyArr[3] = connectSuccessDialogDismissTimeRef;
        PropertyReference1Impl networkTestAdDialogSwitchRef = new PropertyReference1Impl(AdCtrConfig.class, "networkTestAdDialogSwitch", "getNetworkTestAdDialogSwitch()Z", 0);
        Reflection.property1(networkTestAdDialogSwitchRef);
        kPropertyArr[4] = networkTestAdDialogSwitchRef;
        PropertyReference1Impl networkTestAdDialogDismissTimeRef = new PropertyReference1Impl(AdCtrConfig.class, "networkTestAdDialogDismissTime", "getNetworkTestAdDialogDismissTime()I", 0);
        Reflection.property1(networkTestAdDialogDismissTimeRef);
        kPropertyArr[5] = networkTestAdDialogDismissTimeRef;
        $$delegatedProperties = kPropertyArr;
        // INSTANCE has to be built before the delegates, because provideInt and provideBoolean are
        // instance methods. Each delegate field stays null until its own line below runs.
        AdCtrConfig adCtrConfig = new AdCtrConfig();
        INSTANCE = adCtrConfig;
        connectedAdShowingDialogSwitch = adCtrConfig.provideInt("connected_ad_showing_dialog_switch", -1);
        connectedAdDialogShowingTime = adCtrConfig.provideInt("connected_ad_dialog_showing_time", 1000);
        // The boolean entries use provideBoolean so that the Boolean casts in the getters hold.
        connectSuccessDialogSwitch = adCtrConfig.provideBoolean("connect_success_dialog_switch", true);
        connectSuccessDialogDismissTime = adCtrConfig.provideInt("connect_success_dialog_dismiss_time", 15000);
        networkTestAdDialogSwitch = adCtrConfig.provideBoolean("network_test_ad_dialog_switch", true);
        networkTestAdDialogDismissTime = adCtrConfig.provideInt("network_test_ad_dialog_dismiss_time", 1500);
    }
}
