package app.config;

import android.content.SharedPreferences;

import com.garnorio.logic.VpnApplication;

import lkcm.lkcD.lkci.lkcg;
import lkcm.lkcD.lkcj.lkct_2;

public final class SharedPrefsInitializer extends lkct_2<SharedPreferences> implements lkcg<SharedPreferences> {
    public static final SharedPrefsInitializer INSTANCE = new SharedPrefsInitializer();

    public SharedPrefsInitializer() {
        super(0);
    }

    @Override
    public final SharedPreferences invoke() {
        // Mode 0 is Context.MODE_PRIVATE. This must not run before the application object exists,
        // because it reads preferences through it.
        return VpnApplication.Companion.getApplication().getSharedPreferences("vpn_invite_preference", 0);
    }
}
