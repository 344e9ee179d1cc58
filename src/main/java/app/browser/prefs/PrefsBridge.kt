package app.browser.prefs

object PrefsBridge {


    /**
     * Long::class.java and Int::class.java are the primitive classes, so passing a boxed class
     * such as java.lang.Long throws.
     */
    fun <T> getPref(key: String, clazz: Class<T>, default:T): T {
        return when(clazz) {
            String::class.java -> {
                Prefs.getString2(key, default as String)
            }
            Long::class.java -> {
                Prefs.getLong2(key, default as Long)
            }
            Int::class.java -> {
                Prefs.getInt2(key, default as Int)
            }
            Boolean::class.java -> {
                Prefs.getBoolean2(key, default as Boolean)
            }
            else -> {
                throw IllegalArgumentException("not support setting type")
            }
        }as T
    }

    /**
     * The type comes from the runtime value; null or any other type throws.
     */
    fun <T> putPref(key: String, value: T) {
        when(value) {
            is String -> {
                Prefs.putString2(key, value)
            }
            is Long -> {
                Prefs.putLong2(key, value)
            }
            is Int -> {
                Prefs.putInt2(key, value)
            }
            is Boolean -> {
                Prefs.putBoolean2(key, value)
            }
            else -> {
                throw IllegalArgumentException("not support setting type")
            }
        }
    }


}
