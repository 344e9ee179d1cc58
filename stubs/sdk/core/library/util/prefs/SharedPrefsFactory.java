// Stand-in for the in-house SDK core: opens a private SharedPreferences file.
package sdk.core.library.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefsFactory {
    private SharedPrefsFactory() {
    }

    public static SharedPreferences create(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
