package app.config;

import android.content.SharedPreferences;

import app.support.PrefsHolder;
import lkcm.lkcD.lkcj.lkcv_2;
import lkcm.lkcD.lkcj.lkda;
import lkcm.lkcF.lkcj_2;
import lkcm.lkcI.lkco_2;

import java.util.Set;

/**
 * Keeps the user's invite code, the successful invite code and the invited-user count in
 * SharedPreferences. Reads and writes go through per-key delegates.
 */
public final class InviteCodeStore implements PrefsHolder {
    public static final lkco_2[] $$delegatedProperties;
    public static final InviteCodeStore instance;
    public static final lkcm.lkcj_2 prefs$delegate;
    public static final lkcj_2 myInviteCode;
    public static final lkcj_2 inviteSucCode;
    public static final lkcj_2 inviteUserCount;

    static {
        // Slot order must match the indexes used by the getters and setters: 0 my code, 1 success
        // code, 2 user count.
        lkco_2[] properties = new lkco_2[3];
        lkcv_2 myInviteCodeRef = new lkcv_2(InviteCodeStore.class, "myInviteCode",
                "getMyInviteCode()Ljava/lang/String;", 0);
        lkda.lkcj(myInviteCodeRef);
        properties[0] = myInviteCodeRef;
        lkcv_2 inviteSucCodeRef = new lkcv_2(InviteCodeStore.class, "inviteSucCode",
                "getInviteSucCode()Ljava/lang/String;", 0);
        lkda.lkcj(inviteSucCodeRef);
        properties[1] = inviteSucCodeRef;
        lkcv_2 inviteUserCountRef = new lkcv_2(InviteCodeStore.class, "inviteUserCount",
                "getInviteUserCount()I", 0);
        lkda.lkcj(inviteUserCountRef);
        properties[2] = inviteUserCountRef;
        $$delegatedProperties = properties;
        // Order matters here. instance must exist before the stringPref and intPref calls, and
        // prefs$delegate must be set before any delegate reads through getSharedPreferences.
        instance = new InviteCodeStore();
        prefs$delegate = lkcm.lkcl_2.lkch(SharedPrefsInitializer.INSTANCE);
        myInviteCode = instance.stringPref("key_my_invite_code", "");
        inviteSucCode = instance.stringPref("key_my_invite_suc_code", "");
        // A default of -1 tells a count that was never stored apart from a stored 0.
        inviteUserCount = instance.intPref("key_my_invite_user_count", -1);
    }

    public final String getMyInviteCode() {
        return (String) myInviteCode.lkcg(this, $$delegatedProperties[0]);
    }

    public final void setMyInviteCode(String str) {
        myInviteCode.lkch(this, $$delegatedProperties[0], str);
    }

    /**
     * These overrides forward to PrefsHolder.Defaults with this holder, so every delegate uses the
     * preferences returned by getSharedPreferences.
     */
    @Override
    public lkcj_2<PrefsHolder, Integer> intPref(String key, int defaultValue) {
        return PrefsHolder.Defaults.intPref(this, key, defaultValue);
    }

    @Override
    public lkcj_2<PrefsHolder, String> stringPref(String key, String defaultValue) {
        return PrefsHolder.Defaults.stringPref(this, key, defaultValue);
    }

    @Override
    public lkcj_2<PrefsHolder, Long> longPref(String key, long defaultValue) {
        return PrefsHolder.Defaults.longPref(this, key, defaultValue);
    }

    @Override
    public lkcj_2<PrefsHolder, Set<String>> stringSetPref(String key, Set<String> defaultValue) {
        return PrefsHolder.Defaults.stringSetPref(this, key, defaultValue);
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return (SharedPreferences) prefs$delegate.getValue();
    }

    public final String getInviteSucCode() {
        return (String) inviteSucCode.lkcg(this, $$delegatedProperties[1]);
    }

    public final void setInviteSucCode(String str) {
        inviteSucCode.lkch(this, $$delegatedProperties[1], str);
    }

    public final int getInviteUserCount() {
        return ((Number) inviteUserCount.lkcg(this, $$delegatedProperties[2])).intValue();
    }

    public final void setInviteUserCount(int i) {
        inviteUserCount.lkch(this, $$delegatedProperties[2], Integer.valueOf(i));
    }

}
