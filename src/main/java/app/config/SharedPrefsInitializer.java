/*
 * A zero-argument Kotlin function object that opens the app's "vpn_invite_preference"
 * SharedPreferences in mode 0, which is private. InviteCodeStore hands this singleton to lazy, so
 * it runs at most once there.
 */
package app.config;

import android.content.SharedPreferences;

import com.garnorio.logic.VpnApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SharedPrefsInitializer extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    public static final SharedPrefsInitializer INSTANCE = new SharedPrefsInitializer();

    public SharedPrefsInitializer() {
        super(0);
    }

    @Override
    public final SharedPreferences invoke() {
        return VpnApplication.Companion.getApplication().getSharedPreferences("vpn_invite_preference", 0);
    }
}
