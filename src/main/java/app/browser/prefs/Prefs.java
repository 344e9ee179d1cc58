/*
 * Single access point to the SharedPreferences file named "browser", offering typed getters that
 * return a caller default when a key is absent and typed setters that write through an editor.
 * Every read and write first obtains the preferences through getPrefs, so callers need no setup
 * call before use.
 */
package app.browser.prefs;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import app.common.context.core.AppContext;
import app.core.common.base.prefs.SharedPrefsFactory;

public final class Prefs {
  /**
   * Uses the static prefs field when it is non-null; otherwise asks SharedPrefsFactory for the
   * file named by prefName using the app context, and the following check throws if that lookup
   * returns null.
   */
  public final SharedPreferences getPrefs() {
    SharedPreferences sharedPreferences = prefs;
    if (sharedPreferences == null) {
      sharedPreferences = SharedPrefsFactory.getSharedPreferences(AppContext.getContext(), prefName);
      Intrinsics.checkNotNullExpressionValue(sharedPreferences, "SharedPreferencesUtils.g\u2026(), sharePreferencesName)");
    }

    return sharedPreferences;
  }

  public final boolean getBoolean(String key, boolean def) {
    Intrinsics.checkNotNullParameter(key, "key");
    return this.getPrefs().getBoolean(key, def);
  }

  public final int getInt(String key, int def) {
    Intrinsics.checkNotNullParameter(key, "key");
    return this.getPrefs().getInt(key, def);
  }

  public final long getLong(String key, long def) {
    Intrinsics.checkNotNullParameter(key, "key");
    return this.getPrefs().getLong(key, def);
  }

  public final String getPrefName() {
    return prefName;
  }

  public final String getString(String key, String def) {
    Intrinsics.checkNotNullParameter(key, "key");
    Intrinsics.checkNotNullParameter(def, "def");
    // Falls back to def when the platform hands back null, so callers always receive a non-null
    // string.
    String value = this.getPrefs().getString(key, def);
    return value != null? value: def;
  }

  public final void putBoolean(String key, boolean value) {
    Intrinsics.checkNotNullParameter(key, "key");
    // apply updates the in-memory values at once and writes to disk in the background, so the
    // setters report no write failure.
    this.getPrefs().edit().putBoolean(key, value).apply();
  }

  public final void putInt(String key, int value) {
    Intrinsics.checkNotNullParameter(key, "key");
    this.getPrefs().edit().putInt(key, value).apply();
  }

  public final void putLong(String key, long value) {
    Intrinsics.checkNotNullParameter(key, "key");
    this.getPrefs().edit().putLong(key, value).apply();
  }

  public final void putString(String key, String value) {
    Intrinsics.checkNotNullParameter(key, "key");
    Intrinsics.checkNotNullParameter(value, "value");
    this.getPrefs().edit().putString(key, value).apply();
  }

  /**
   * Eagerly created singleton; the implicit public constructor still allows other instances, but
   * all of them share the static fields below.
   */
  public static final Prefs INSTANCE;
  public static SharedPreferences prefs;
  public static String prefName;

  static {
    Prefs instance = new Prefs();
    INSTANCE = instance;
    // File name that getPrefs passes to SharedPrefsFactory.
    prefName = "browser";
  }
}
