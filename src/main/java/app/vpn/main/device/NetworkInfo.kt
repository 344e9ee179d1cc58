package app.vpn.main.device

import android.content.Context
import android.telephony.TelephonyManager

object NetworkInfo {

    private fun telephony(context: Context) = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    /**
     * Lower-case ISO country code of the SIM, for example "cn"; null without a telephony service.
     */
    @JvmStatic
    fun countryIso(context: Context): String? = telephony(context)?.simCountryIso?.lowercase()

    /**
     * The mobile country code: the first three digits of the network operator, for example "460".
     */
    @JvmStatic
    fun mccCode(context: Context): String? = telephony(context)?.networkOperator?.take(3)
}
