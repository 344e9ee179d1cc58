package app.config;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import lkcm.lkcD.lkcj.lkcA;
import lkcm.lkcF.lkci_2;

import app.support.RemoteConfigReader;

/**
 * app基础配置参数控制
 */
public final class AppBaseConfig extends RemoteConfigReader {
    /**
     * The index order is 0 splash time, 1 back-to-home time, 2 update cooldown, 3 native ad
     * refresh cooldown, 4 click guide delay, 5 guide enter times, 6 ad style and 7 badger type.
     * The getters rely on these positions.
     */
    public static final KProperty[] $$delegatedProperties;
    public static final AppBaseConfig INSTANCE;
    public static final lkci_2 splashPageTime;
    public static final lkci_2 splashPageBackToHomeTime;
    public static final lkci_2 checkUpdateCD;
    public static final lkci_2 refreshConnectedNativeAdCD;
    public static final lkci_2 showClickGuideGuideDelayTime;
    public static final lkci_2 showGuideEnterAppTimes;
    public static final lkci_2 connectedNativeAdStyle;
    public static final lkci_2 desktopBadgerType;

    public AppBaseConfig() {
        // Values are read under the "fun_app_base" group. The second argument keeps its default.
        super("fun_app_base", null, 2, null);
    }

    public final int getSplashPageTime2() {
        // Each int getter casts the delegate value to Number, so the provider for its key must
        // yield a numeric value.
        return ((Number) splashPageTime.getValue(this, $$delegatedProperties[0])).intValue();
    }

    public final int getSplashPageBackToHomeTime2() {
        return ((Number) splashPageBackToHomeTime.getValue(this, $$delegatedProperties[1])).intValue();
    }

    public final int getCheckUpdateCD2() {
        return ((Number) checkUpdateCD.getValue(this, $$delegatedProperties[2])).intValue();
    }

    public final int getRefreshConnectedNativeAdCD2() {
        return ((Number) refreshConnectedNativeAdCD.getValue(this, $$delegatedProperties[3])).intValue();
    }

    public final int getShowClickGuideGuideDelayTime2() {
        return ((Number) showClickGuideGuideDelayTime.getValue(this, $$delegatedProperties[4])).intValue();
    }

    public final int getShowGuideEnterAppTimes2() {
        return ((Number) showGuideEnterAppTimes.getValue(this, $$delegatedProperties[5])).intValue();
    }

    public final int getConnectedNativeAdStyle2() {
        return ((Number) connectedNativeAdStyle.getValue(this, $$delegatedProperties[6])).intValue();
    }

    public final String getDesktopBadgerType2() {
        // This is the only String entry. The cast expects the delegate to hold a String, and the
        // default is "none".
        return (String) desktopBadgerType.getValue(this, $$delegatedProperties[7]);
    }

    static {
        // The array is filled and assigned before INSTANCE is built. Adding a property means
        // adding an entry here and using its index in the matching getter.
        KProperty[] kPropertyArr = new KProperty[8];
        lkcA splashPageTimeRef = new lkcA(AppBaseConfig.class, "splashPageTime", "getSplashPageTime()I", 0);
        Reflection.lkcl(splashPageTimeRef);
        kPropertyArr[0] = splashPageTimeRef;
        lkcA splashPageBackToHomeTimeRef = new lkcA(AppBaseConfig.class, "splashPageBackToHomeTime", "getSplashPageBackToHomeTime()I", 0);
        Reflection.lkcl(splashPageBackToHomeTimeRef);
        kPropertyArr[1] = splashPageBackToHomeTimeRef;
        lkcA checkUpdateCDRef = new lkcA(AppBaseConfig.class, "checkUpdateCD", "getCheckUpdateCD()I", 0);
        Reflection.lkcl(checkUpdateCDRef);
        kPropertyArr[2] = checkUpdateCDRef;
        lkcA refreshConnectedNativeAdCDRef = new lkcA(AppBaseConfig.class, "refreshConnectedNativeAdCD", "getRefreshConnectedNativeAdCD()I", 0);
        Reflection.lkcl(refreshConnectedNativeAdCDRef);
        kPropertyArr[3] = refreshConnectedNativeAdCDRef;
        lkcA showClickGuideGuideDelayTimeRef = new lkcA(AppBaseConfig.class, "showClickGuideGuideDelayTime", "getShowClickGuideGuideDelayTime()I", 0);
        Reflection.lkcl(showClickGuideGuideDelayTimeRef);
        kPropertyArr[4] = showClickGuideGuideDelayTimeRef;
        lkcA showGuideEnterAppTimesRef = new lkcA(AppBaseConfig.class, "showGuideEnterAppTimes", "getShowGuideEnterAppTimes()I", 0);
        Reflection.lkcl(showGuideEnterAppTimesRef);
        kPropertyArr[5] = showGuideEnterAppTimesRef;
        lkcA connectedNativeAdStyleRef = new lkcA(AppBaseConfig.class, "connectedNativeAdStyle", "getConnectedNativeAdStyle()I", 0);
        Reflection.lkcl(connectedNativeAdStyleRef);
        kPropertyArr[6] = connectedNativeAdStyleRef;
        lkcA desktopBadgerTypeRef = new lkcA(AppBaseConfig.class, "desktopBadgerType", "getDesktopBadgerType()Ljava/lang/String;", 0);
        Reflection.lkcl(desktopBadgerTypeRef);
        kPropertyArr[7] = desktopBadgerTypeRef;
        $$delegatedProperties = kPropertyArr;
        AppBaseConfig appBaseConfig = new AppBaseConfig();
        INSTANCE = appBaseConfig;
        // The defaults are 2000 for both splash values, 30 for the update cooldown, 20 for the
        // native ad refresh cooldown, 2 for both guide values and -1 for the ad style.
        splashPageTime = appBaseConfig.provideInt("splash_page_time", 2000);
        splashPageBackToHomeTime = appBaseConfig.provideInt("splash_page_back_to_home_time", 2000);
        checkUpdateCD = appBaseConfig.provideInt("check_update_cd", 30);
        refreshConnectedNativeAdCD = appBaseConfig.provideInt("refresh_connected_native_ad_cd", 20);
        // The remote key "click_guide_delay_time" is not derived from the field name. Renaming the
        // field does not change the key.
        showClickGuideGuideDelayTime = appBaseConfig.provideInt("click_guide_delay_time", 2);
        // The key carries "wheel" ("show_wheel_guide_enter_app_times"), but the field name does
        // not.
        showGuideEnterAppTimes = appBaseConfig.provideInt("show_wheel_guide_enter_app_times", 2);
        connectedNativeAdStyle = appBaseConfig.provideInt("connected_native_ad_style", -1);
        desktopBadgerType = appBaseConfig.provideString("desktop_badger_type", "none");
    }
}
