/*
 * Routes typed preference reads and writes to the matching typed getter or setter on
 * Prefs.INSTANCE. Only String, Long, Int and Boolean are handled; any other type throws
 * IllegalArgumentException.
 */
package app.browser.prefs

object PrefsBridge {


    fun <T> getPref(key: String, clazz: Class<T>, default:T): T {
        // The branch is chosen by the class passed in, not by default. default is then cast to
        // that type, so a mismatched pair fails with a ClassCastException.
        return when(clazz) {
            String::class.java -> {
                Prefs.INSTANCE.getString(key, default as String)
            }
            Long::class.java -> {
                Prefs.INSTANCE.getLong(key, default as Long)
            }
            Int::class.java -> {
                Prefs.INSTANCE.getInt(key, default as Int)
            }
            Boolean::class.java -> {
                Prefs.INSTANCE.getBoolean(key, default as Boolean)
            }
            else -> {
                throw IllegalArgumentException("not support setting type")
            }
        }as T
    }

    fun <T> putPref(key: String, value: T) {
        // Unlike getPref, this dispatches on the runtime type of value. A null value matches no
        // branch and throws.
        when(value) {
            is String -> {
                Prefs.INSTANCE.putString(key, value)
            }
            is Long -> {
                Prefs.INSTANCE.putLong(key, value)
            }
            is Int -> {
                Prefs.INSTANCE.putInt(key, value)
            }
            is Boolean -> {
                Prefs.INSTANCE.putBoolean(key, value)
            }
            else -> {
                throw IllegalArgumentException("not support setting type")
            }
        }
    }


}
