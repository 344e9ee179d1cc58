package app.vpn.main.device

import java.util.Locale

object LocaleInfo {

    /**
     * Lower-case language of the default locale, for example "zh" or "en".
     */
    @JvmStatic
    fun language(): String? = Locale.getDefault().language?.lowercase()
}
