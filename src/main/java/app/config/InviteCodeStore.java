/*
 * Persists three values in a private SharedPreferences file: the user's own invite code, the code
 * of a successful invite and an invited-user count. Each value is a read-write delegate built by
 * PrefsHolder's default helpers. The typed getters and setters route through those delegates with
 * a KProperty slot from $$delegatedProperties. The SharedPreferences object is created lazily by
 * SharedPrefsInitializer on the first getSharedPreferences call, not when the class loads.
 */
package app.config;

import android.content.SharedPreferences;

import app.support.PrefsHolder;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import java.util.Set;

public final class InviteCodeStore implements PrefsHolder {
    public static final KProperty[] $$delegatedProperties;
    public static final InviteCodeStore instance;
    public static final kotlin.Lazy prefs$delegate;
    public static final ReadWriteProperty myInviteCode;
    public static final ReadWriteProperty inviteSucCode;
    public static final ReadWriteProperty inviteUserCount;

    static {
        // Slots 0–2 match myInviteCode, inviteSucCode and inviteUserCount, and the getter and
        // setter pairs index them directly.
        KProperty[] properties = new KProperty[3];
        MutablePropertyReference1Impl myInviteCodeRef = new MutablePropertyReference1Impl(InviteCodeStore.class, "myInviteCode",
                "getMyInviteCode()Ljava/lang/String;", 0);
        Reflection.mutableProperty1(myInviteCodeRef);
        properties[0] = myInviteCodeRef;
        MutablePropertyReference1Impl inviteSucCodeRef = new MutablePropertyReference1Impl(InviteCodeStore.class, "inviteSucCode",
                "getInviteSucCode()Ljava/lang/String;", 0);
        Reflection.mutableProperty1(inviteSucCodeRef);
        properties[1] = inviteSucCodeRef;
        MutablePropertyReference1Impl inviteUserCountRef = new MutablePropertyReference1Impl(InviteCodeStore.class, "inviteUserCount",
                "getInviteUserCount()I", 0);
        Reflection.mutableProperty1(inviteUserCountRef);
        properties[2] = inviteUserCountRef;
        $$delegatedProperties = properties;
        // Order matters here. instance and prefs$delegate must exist before the delegates below,
        // because stringPref and intPref are called on instance and their helpers receive it as
        // the holder.
        instance = new InviteCodeStore();
        prefs$delegate = kotlin.LazyKt.lazy(SharedPrefsInitializer.INSTANCE);
        myInviteCode = instance.stringPref("key_my_invite_code", "");
        inviteSucCode = instance.stringPref("key_my_invite_suc_code", "");
        // Until something is stored, the count reads as -1, which is distinct from a stored 0.
        inviteUserCount = instance.intPref("key_my_invite_user_count", -1);
    }

    public final String getMyInviteCode() {
        return (String) myInviteCode.getValue(this, $$delegatedProperties[0]);
    }

    public final void setMyInviteCode(String str) {
        myInviteCode.setValue(this, $$delegatedProperties[0], str);
    }

    @Override
    public ReadWriteProperty<PrefsHolder, Integer> intPref(String key, int defaultValue) {
        // Each of these helpers forwards to PrefsHolder.Defaults with this store as the holder,
        // which ties the resulting delegates to this store's preferences.
        return PrefsHolder.Defaults.intPref(this, key, defaultValue);
    }

    @Override
    public ReadWriteProperty<PrefsHolder, String> stringPref(String key, String defaultValue) {
        return PrefsHolder.Defaults.stringPref(this, key, defaultValue);
    }

    @Override
    public ReadWriteProperty<PrefsHolder, Long> longPref(String key, long defaultValue) {
        return PrefsHolder.Defaults.longPref(this, key, defaultValue);
    }

    @Override
    public ReadWriteProperty<PrefsHolder, Set<String>> stringSetPref(String key, Set<String> defaultValue) {
        return PrefsHolder.Defaults.stringSetPref(this, key, defaultValue);
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        // The lazy delegate runs SharedPrefsInitializer on first access and returns that same
        // instance on later calls.
        return (SharedPreferences) prefs$delegate.getValue();
    }

    public final String getInviteSucCode() {
        return (String) inviteSucCode.getValue(this, $$delegatedProperties[1]);
    }

    public final void setInviteSucCode(String str) {
        inviteSucCode.setValue(this, $$delegatedProperties[1], str);
    }

    public final int getInviteUserCount() {
        return ((Number) inviteUserCount.getValue(this, $$delegatedProperties[2])).intValue();
    }

    public final void setInviteUserCount(int i) {
        // Boxed because the generic delegate stores Integer values.
        inviteUserCount.setValue(this, $$delegatedProperties[2], Integer.valueOf(i));
    }

}
