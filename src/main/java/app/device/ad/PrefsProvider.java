/*
 * Opens the "vpn_ad_action" preferences through SharedPrefsFactory. AdActionHelper calls it once,
 * through its lazy holder, the first time its counters are read or written.
 */
package app.device.ad;

import android.content.SharedPreferences;

import app.common.context.core.AppContext;
import app.core.common.base.prefs.SharedPrefsFactory;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/*
 * Lazily supplies the shared preferences used by AdActionHelper.
 */
public final class PrefsProvider
        extends Lambda<SharedPreferences>
        implements Function0<SharedPreferences> {
    public static final PrefsProvider INSTANCE = new PrefsProvider();

    public PrefsProvider() {
        // The argument 0 declares a function that takes no arguments, which matches Function0.
        super(0);
    }

    @Override
    public final SharedPreferences invoke() {
        return SharedPrefsFactory.get(AppContext.getContext(), "vpn_ad_action");
    }
}
