package app.device.ad;

import android.content.SharedPreferences;

import app.vpn.common.app.Application;
import app.vpn.common.app.prefs.SharedPrefsFactory;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/*
 * Lazily supplies the shared preferences used by AdActionHelper.
 */
public final class PrefsProvider
        extends Lambda<SharedPreferences>
        implements Function0<SharedPreferences> {
    /**
     * AdActionHelper passes this instance to LazyKt.lazy, which caches the result after the first
     * invoke.
     */
    public static final PrefsProvider INSTANCE = new PrefsProvider();

    public PrefsProvider() {
        // Arity 0 matches Function0.
        super(0);
    }

    @Override
    public final SharedPreferences invoke() {
        return SharedPrefsFactory.get(Application.getContext(), "vpn_ad_action");
    }
}
