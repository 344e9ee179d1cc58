package app.config;

import app.support.RemoteConfigReader;
import lkcm.lkcD.lkcj.lkcA;
import lkcm.lkcD.lkcj.lkda;
import lkcm.lkcF.lkci_2;
import lkcm.lkcI.lkco_2;

/**
 * Reads the "fun_code_invite" remote config section: three reward amounts and a share link.
 */
public final class InviteRewardConfig extends RemoteConfigReader {
    public static final lkco_2[] $$delegatedProperties;

    static {
        // Slot order must match the getter indexes: 0 T1, 1 T2, 2 T3, 3 share URL.
        lkco_2[] properties = new lkco_2[4];
        lkcA rewardT1Ref = new lkcA(InviteRewardConfig.class, "rewardT1", "getRewardT1()I", 0);
        lkda.lkcl(rewardT1Ref);
        properties[0] = rewardT1Ref;
        lkcA rewardT2Ref = new lkcA(InviteRewardConfig.class, "rewardT2", "getRewardT2()I", 0);
        lkda.lkcl(rewardT2Ref);
        properties[1] = rewardT2Ref;
        lkcA rewardT3Ref = new lkcA(InviteRewardConfig.class, "rewardT3", "getRewardT3()I", 0);
        lkda.lkcl(rewardT3Ref);
        properties[2] = rewardT3Ref;
        lkcA shareUrlRef = new lkcA(InviteRewardConfig.class, "shareUrl", "getShareUrl()Ljava/lang/String;", 0);
        lkda.lkcl(shareUrlRef);
        properties[3] = shareUrlRef;
        $$delegatedProperties = properties;
    }

    /**
     * Must come before the provideInt and provideString calls below, which all go through
     * instance.
     */
    public static final InviteRewardConfig instance = new InviteRewardConfig();
    public static final lkci_2 rewardT1 = instance.provideInt("reward_t1", 5);
    public static final lkci_2 rewardT2 = instance.provideInt("reward_t2", 8);
    public static final lkci_2 rewardT3 = instance.provideInt("reward_t3", 16);
    public static final lkci_2 shareUrl;

    static {
        // The default share link depends on the build flavor.
        lkci_2 provideString = instance.provideString("share_url", "lion".equals("lightspeedoppo") ? "https://apk-dym.9appsinstall.com/data/apkv2/lightspeedoppo_1.3.2.539_10302539_20210604184733_release.apk?pub=apk_self_share" : "https://play.google.com/store/apps/details?id=com.free.fast.proxy.lion.vpn&referrer=utm_source=GP_self_share&utm_medium=share&utm_campaign=");
        shareUrl = provideString;
    }

    public InviteRewardConfig() {
        super("fun_code_invite", null, 2, null);
    }

    public final int getRewardT1() {
        return ((Number) rewardT1.lkcg(this, $$delegatedProperties[0])).intValue();
    }

    public final int getRewardT2() {
        return ((Number) rewardT2.lkcg(this, $$delegatedProperties[1])).intValue();
    }

    public final int getRewardT3() {
        return ((Number) rewardT3.lkcg(this, $$delegatedProperties[2])).intValue();
    }

    /**
     * Negative tiers give 0. Tiers 0 to 2 give T1 (default 5), 3 to 5 give T2 (default 8), and 6
     * or more give T3 (default 16).
     */
    public final int getRewardByTier(int tier) {
        if (tier < 0) {
            return 0;
        }
        return tier >= 3 ? tier <= 5 ? getRewardT2() : getRewardT3() : getRewardT1();
    }

    public final String getShareUrl() {
        return (String) shareUrl.lkcg(this, $$delegatedProperties[3]);
    }
}
