/*
 * Exposes the remote-config group "fun_app_base" as a static singleton holding nine delegated
 * entries: seven ints and two Strings. The static block registers one KProperty per entry in a
 * fixed order. It then creates INSTANCE and obtains each delegate from provideInt or provideString
 * with a default value. Each getter reads its delegate with the matching table slot and casts the
 * result to Number or String, so the provide call and the cast must agree for every entry.
 */
package app.config;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.properties.ReadOnlyProperty;

import app.support.RemoteConfigReader;

/**
 * app基础配置参数控制
 */
public final class AppBaseConfig extends RemoteConfigReader {
    /**
     * The index order is 0 splash time, 1 back-to-home time, 2 update cooldown, 3 native ad
     * refresh cooldown, 4 click guide delay, 5 guide enter times, 6 ad style, 7 badger type and 8 connection policy.
     * The getters rely on these positions.
     */
    public static final KProperty[] $$delegatedProperties;
    public static final AppBaseConfig INSTANCE;
    public static final ReadOnlyProperty splashPageTime;
    public static final ReadOnlyProperty splashPageBackToHomeTime;
    public static final ReadOnlyProperty checkUpdateCD;
    public static final ReadOnlyProperty refreshConnectedNativeAdCD;
    public static final ReadOnlyProperty showClickGuideGuideDelayTime;
    public static final ReadOnlyProperty showGuideEnterAppTimes;
    public static final ReadOnlyProperty connectedNativeAdStyle;
    public static final ReadOnlyProperty desktopBadgerType;
    public static final ReadOnlyProperty checkVpnIfPermissionAllowed;

    /**
     * The null second argument with mask 2 leaves the second parameter of RemoteConfigReader's
     * constructor at its default.
     */
    public AppBaseConfig() {
        super("fun_app_base", null, 2, null);
    }

    /**
     * Reads slot 0. The provideInt default is 2000, the same as the back-to-home time in slot 1.
     */
    public final int getSplashPageTime() {
        return ((Number) splashPageTime.getValue(this, $$delegatedProperties[0])).intValue();
    }

    public final int getSplashPageBackToHomeTime() {
        return ((Number) splashPageBackToHomeTime.getValue(this, $$delegatedProperties[1])).intValue();
    }

    /**
     * Reads slot 2, whose default is 30. The unit is not fixed here, only the number.
     */
    public final int getCheckUpdateCD() {
        return ((Number) checkUpdateCD.getValue(this, $$delegatedProperties[2])).intValue();
    }

    /**
     * Reads slot 3, whose default is 20.
     */
    public final int getRefreshConnectedNativeAdCD() {
        return ((Number) refreshConnectedNativeAdCD.getValue(this, $$delegatedProperties[3])).intValue();
    }

    /**
     * Reads slot 4, whose default is 2. The remote key is "click_guide_delay_time", which differs
     * from the field name.
     */
    public final int getShowClickGuideGuideDelayTime() {
        return ((Number) showClickGuideGuideDelayTime.getValue(this, $$delegatedProperties[4])).intValue();
    }

    /**
     * Reads slot 5, stored under the remote key "show_wheel_guide_enter_app_times". Its default is
     * 2.
     */
    public final int getShowGuideEnterAppTimes() {
        return ((Number) showGuideEnterAppTimes.getValue(this, $$delegatedProperties[5])).intValue();
    }

    /**
     * Reads slot 6, whose default is -1.
     */
    public final int getConnectedNativeAdStyle() {
        return ((Number) connectedNativeAdStyle.getValue(this, $$delegatedProperties[6])).intValue();
    }

    public final String getDesktopBadgerType() {
        // This is a String entry. The cast expects the delegate to hold a String, and the
        // default is "none".
        return (String) desktopBadgerType.getValue(this, $$delegatedProperties[7]);
    }

    // AppStatusManager's connection policy: "yes", "no", "both" or "none".
    public final String getCheckVpnIfPermissionAllowed() {
        // Reads slot 8. Its default is also "none", so without a remote value it cannot be told
        // apart from an explicit "none".
        return (String) checkVpnIfPermissionAllowed.getValue(this, $$delegatedProperties[8]);
    }

    static {
        // The nine slots are assigned before INSTANCE is created. A getter that runs after class
        // initialization always finds its KProperty in place.
        KProperty[] kPropertyArr = new KProperty[9];
        PropertyReference1Impl splashPageTimeRef = new PropertyReference1Impl(AppBaseConfig.class, "splashPageTime", "getSplashPageTime()I", 0);
        Reflection.property1(splashPageTimeRef);
        kPropertyArr[0] = splashPageTimeRef;
        PropertyReference1Impl splashPageBackToHomeTimeRef = new PropertyReference1Impl(AppBaseConfig.class, "splashPageBackToHomeTime", "getSplashPageBackToHomeTime()I", 0);
        Reflection.property1(splashPageBackToHomeTimeRef);
        kPropertyArr[1] = splashPageBackToHomeTimeRef;
        PropertyReference1Impl checkUpdateCDRef = new PropertyReference1Impl(AppBaseConfig.class, "checkUpdateCD", "getCheckUpdateCD()I", 0);
        Reflection.property1(checkUpdateCDRef);
        kPropertyArr[2] = checkUpdateCDRef;
        PropertyReference1Impl refreshConnectedNativeAdCDRef = new PropertyReference1Impl(AppBaseConfig.class, "refreshConnectedNativeAdCD", "getRefreshConnectedNativeAdCD()I", 0);
        Reflection.property1(refreshConnectedNativeAdCDRef);
        kPropertyArr[3] = refreshConnectedNativeAdCDRef;
        PropertyReference1Impl showClickGuideGuideDelayTimeRef = new PropertyReference1Impl(AppBaseConfig.class, "showClickGuideGuideDelayTime", "getShowClickGuideGuideDelayTime()I", 0);
        Reflection.property1(showClickGuideGuideDelayTimeRef);
        kPropertyArr[4] = showClickGuideGuideDelayTimeRef;
        PropertyReference1Impl showGuideEnterAppTimesRef = new PropertyReference1Impl(AppBaseConfig.class, "showGuideEnterAppTimes", "getShowGuideEnterAppTimes()I", 0);
        Reflection.property1(showGuideEnterAppTimesRef);
        kPropertyArr[5] = showGuideEnterAppTimesRef;
        PropertyReference1Impl connectedNativeAdStyleRef = new PropertyReference1Impl(AppBaseConfig.class, "connectedNativeAdStyle", "getConnectedNativeAdStyle()I", 0);
        Reflection.property1(connectedNativeAdStyleRef);
        kPropertyArr[6] = connectedNativeAdStyleRef;
        PropertyReference1Impl desktopBadgerTypeRef = new PropertyReference1Impl(AppBaseConfig.class, "desktopBadgerType", "getDesktopBadgerType()Ljava/lang/String;", 0);
        Reflection.property1(desktopBadgerTypeRef);
        kPropertyArr[7] = desktopBadgerTypeRef;
        PropertyReference1Impl checkVpnIfPermissionAllowedRef = new PropertyReference1Impl(AppBaseConfig.class, "checkVpnIfPermissionAllowed", "getCheckVpnIfPermissionAllowed()Ljava/lang/String;", 0);
        Reflection.property1(checkVpnIfPermissionAllowedRef);
        kPropertyArr[8] = checkVpnIfPermissionAllowedRef;
        $$delegatedProperties = kPropertyArr;
        // The singleton is created before the delegates, because provideInt and provideString are
        // instance methods. Each delegate field is null until its own assignment line has run.
        AppBaseConfig appBaseConfig = new AppBaseConfig();
        INSTANCE = appBaseConfig;
        splashPageTime = appBaseConfig.provideInt("splash_page_time", 2000);
        splashPageBackToHomeTime = appBaseConfig.provideInt("splash_page_back_to_home_time", 2000);
        checkUpdateCD = appBaseConfig.provideInt("check_update_cd", 30);
        refreshConnectedNativeAdCD = appBaseConfig.provideInt("refresh_connected_native_ad_cd", 20);
        showClickGuideGuideDelayTime = appBaseConfig.provideInt("click_guide_delay_time", 2);
        showGuideEnterAppTimes = appBaseConfig.provideInt("show_wheel_guide_enter_app_times", 2);
        // An int entry, unlike the two provideString entries that follow.
        connectedNativeAdStyle = appBaseConfig.provideInt("connected_native_ad_style", -1);
        desktopBadgerType = appBaseConfig.provideString("desktop_badger_type", "none");
        checkVpnIfPermissionAllowed = appBaseConfig.provideString("check_vpn_if_permission_allowed", "none");
    }
}
