/*
 * Opens the turntable preferences file on demand, taking the file name from the resolved
 * TurntableAction's data; PreferenceHelper uses it as its lazy initializer.
 */
package turntable.util;

import android.content.SharedPreferences;

import app.common.context.core.AppContext;
import app.core.common.base.prefs.SharedPrefsFactory;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PrefsProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    public static final PrefsProvider INSTANCE = new PrefsProvider();

    public PrefsProvider() {
        super(0);
    }

    @Override
    public final SharedPreferences invoke() {
        return SharedPrefsFactory.create(AppContext.getContext(), TurntableUtilsKt.getTurntableData().getPrefsName());
    }
}
