package app.config

import androidx.lifecycle.MutableLiveData
import app.device.ad.AppPref

/**
 * The premium (VIP) connections left to the user, kept in AppPref.premiumUseTime: the wheel adds
 * to them, and each premium connect that succeeds uses one up.
 */
object PremiumUsage {
    // The name Kotlin and Java callers reach the object by.
    @JvmField
    val instance = this

    /**
     * The connections left, for the screens that show them; set again on every change.
     */
    val vipTimeLiveData = MutableLiveData(AppPref.premiumUseTime)

    /**
     * True while a premium connection is left, so the "use a premium connection" prompt can be
     * offered instead of the ways to get more.
     */
    fun canShowLead(): Boolean = AppPref.premiumUseTime > 0

    /**
     * Uses up one premium connection; the count does not go below 0.
     */
    fun decrease() {
        if (AppPref.premiumUseTime > 0) {
            AppPref.premiumUseTime = AppPref.premiumUseTime - 1
        }
        vipTimeLiveData.postValue(AppPref.premiumUseTime)
    }

    /**
     * Adds the premium connections a wheel product grants.
     */
    fun addVipConnections(count: Int) {
        AppPref.premiumUseTime = AppPref.premiumUseTime + count
        vipTimeLiveData.postValue(AppPref.premiumUseTime)
    }
}
