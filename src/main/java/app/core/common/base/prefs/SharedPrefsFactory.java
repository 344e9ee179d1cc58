/*
 * Opens app-private SharedPreferences files by name. create, get and getSharedPreferences make the
 * same call, and Android returns one shared instance per file name within a process.
 */
package app.core.common.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private shared preferences by file name.
 */
public final class SharedPrefsFactory {
    private SharedPrefsFactory() {
    }

    public static SharedPreferences create(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences get(Context context, String name) {
        return create(context, name);
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return create(context, name);
    }
}
