/*
 * Supplies invite reward amounts and a share link from the "fun_code_invite" remote reader. Three
 * integer delegates hold the tier rewards, with defaults 5, 8 and 16, and getRewardByTier maps a
 * tier number onto one of them. Static fields are set in text order: the descriptor array, the
 * instance, the reward delegates, and then shareUrl in a later static block.
 */
package app.config;

import app.support.RemoteConfigReader;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public final class InviteRewardConfig extends RemoteConfigReader {
    public static final KProperty[] $$delegatedProperties;

    static {
        // Slots 0–3 follow rewardT1, rewardT2, rewardT3 and shareUrl, matching the indexes the
        // getters use.
        KProperty[] properties = new KProperty[4];
        PropertyReference1Impl rewardT1Ref = new PropertyReference1Impl(InviteRewardConfig.class, "rewardT1", "getRewardT1()I", 0);
        Reflection.property1(rewardT1Ref);
        properties[0] = rewardT1Ref;
        PropertyReference1Impl rewardT2Ref = new PropertyReference1Impl(InviteRewardConfig.class, "rewardT2", "getRewardT2()I", 0);
        Reflection.property1(rewardT2Ref);
        properties[1] = rewardT2Ref;
        PropertyReference1Impl rewardT3Ref = new PropertyReference1Impl(InviteRewardConfig.class, "rewardT3", "getRewardT3()I", 0);
        Reflection.property1(rewardT3Ref);
        properties[2] = rewardT3Ref;
        PropertyReference1Impl shareUrlRef = new PropertyReference1Impl(InviteRewardConfig.class, "shareUrl", "getShareUrl()Ljava/lang/String;", 0);
        Reflection.property1(shareUrlRef);
        properties[3] = shareUrlRef;
        $$delegatedProperties = properties;
    }

    /**
     * Must be assigned before the delegate fields below, because each one is built by a call on
     * this instance.
     */
    public static final InviteRewardConfig instance = new InviteRewardConfig();
    public static final ReadOnlyProperty rewardT1 = instance.provideInt("reward_t1", 5);
    public static final ReadOnlyProperty rewardT2 = instance.provideInt("reward_t2", 8);
    public static final ReadOnlyProperty rewardT3 = instance.provideInt("reward_t3", 16);
    public static final ReadOnlyProperty shareUrl;

    static {
        // The default share link depends on the build flavor.
        ReadOnlyProperty provideString = instance.provideString("share_url", "lion".equals("lightspeedoppo") ? "https://apk-dym.9appsinstall.com/data/apkv2/lightspeedoppo_1.3.2.539_10302539_20210604184733_release.apk?pub=apk_self_share" : "https://play.google.com/store/apps/details?id=com.free.fast.proxy.lion.vpn&referrer=utm_source=GP_self_share&utm_medium=share&utm_campaign=");
        // The condition compares two string literals and is false, so the second string is always
        // the default.
        shareUrl = provideString;
    }

    public InviteRewardConfig() {
        super("fun_code_invite", null, 2, null);
    }

    public final int getRewardT1() {
        return ((Number) rewardT1.getValue(this, $$delegatedProperties[0])).intValue();
    }

    public final int getRewardT2() {
        return ((Number) rewardT2.getValue(this, $$delegatedProperties[1])).intValue();
    }

    public final int getRewardT3() {
        return ((Number) rewardT3.getValue(this, $$delegatedProperties[2])).intValue();
    }

    public final int getRewardByTier(int tier) {
        // Any negative tier earns nothing.
        if (tier < 0) {
            return 0;
        }
        // Tier bands: 0–2 give T1, 3–5 give T2, and 6 or more give T3. For example, tier 4 yields
        // rewardT2 (8 by default) and tier 7 yields rewardT3 (16 by default).
        return tier >= 3 ? tier <= 5 ? getRewardT2() : getRewardT3() : getRewardT1();
    }

    public final String getShareUrl() {
        return (String) shareUrl.getValue(this, $$delegatedProperties[3]);
    }
}
