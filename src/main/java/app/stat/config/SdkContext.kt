/*
 * Holds the app Context and SharedPreferences, two config strings and lazily fetched system
 * services for code that reaches it through the companion accessors. The context and prefs fields
 * must be assigned before any getter that reads them runs: the service getters, getContext,
 * getPrefs and resolveConfig all read context. Both services are looked up once under a lock on
 * the class object and then reused. resolveConfig picks defaultConfig when ConfigStore.useV3Keys
 * is on. Otherwise it keeps or clears config based on the MD5 hex of the package name.
 */
package app.stat.config

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import app.connection.ConfigStore
import app.net.util.NetUtils
import java.util.Locale

class SdkContext {

    companion object {

        /**
         * A mutable var; the provider reads it on every call, so assigning a new SdkContext here
         * changes what getInstance and get return from then on.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var instance: SdkContext = SdkContext()

        val provider = SdkContextProvider()

        @JvmStatic
        fun getInstance(): SdkContext = provider.getInstance()

        /**
         * Same result as getInstance; both go through the provider.
         */
        @JvmStatic
        fun get(): SdkContext = provider.getInstance()

        class SdkContextProvider {
            // The one instance is built with the class, so every caller gets the same SdkContext.
            fun getInstance(): SdkContext = instance
        }
    }

    /**
     * context is lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException; prefs behaves the same.
     */
    @get:JvmName("context")
    lateinit var context: Context
    @get:JvmName("prefs")
    lateinit var prefs: SharedPreferences
    /**
     * Start null; nothing in this class reads or writes them.
     */
    var domains: List<String>? = null
    var fallbackDomains: List<String>? = null

    /**
     * Alias for context: both names share one backing field, so this also throws if read before
     * assignment.
     */
    var applicationContext: Context
        get() = context
        set(value) {
            context = value
        }

    /**
     * Null until the first read of the matching property fills it.
     */
    private var connectivityManagerCache: ConnectivityManager? = null
    private var telephonyManagerCache: TelephonyManager? = null

    /**
     * Both start empty; resolveConfig treats an empty defaultConfig as missing.
     */
    var config: String = ""
    var defaultConfig: String = ""

    /**
     * Returns the stored value without the useV3Keys check or the empty check done in
     * resolveConfig.
     */
    fun getRealDefaultConfig(): String = defaultConfig

    fun getContext(): Context = context

    fun getPrefs(): SharedPreferences = prefs

    /**
     * Goes through the telephonyManager property, so the first call performs the system service
     * lookup.
     */
    fun getTelephonyManager(): TelephonyManager = telephonyManager

    /**
     * Double-checked lookup: the outer check skips the lock once cached, and the inner check stops
     * a second thread from repeating the lookup. The safe cast yields null rather than throwing,
     * and a null result is not cached, so the lookup is retried on later reads.
     */
    val connectivityManager: ConnectivityManager?
        get() {
            if (connectivityManagerCache == null) {
                synchronized(SdkContext::class.java) {
                    if (connectivityManagerCache == null) {
                        connectivityManagerCache =
                            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    }
                }
            }
            return connectivityManagerCache
        }

    /**
     * Returns defaultConfig in v3 mode, or throws if it is empty. Otherwise it hashes the package
     * name: a listed hash returns config unchanged, and any other hash returns an empty string.
     */
    fun resolveConfig(): String {
        val usingV3Key = ConfigStore.useV3Keys
        if (usingV3Key) {
            if (defaultConfig.isNotEmpty()) {
                return defaultConfig
            } else {
                throw IllegalArgumentException("Please add default config for new user.")
            }

        } else {
            // Takes the package name from the provider's instance rather than this object, so both
            // read the same context only while instance is this object.
            val sdkContext = SdkContext.provider.getInstance()
            val packageName = sdkContext.getContext().packageName
            // Hashed package names that may keep the stored config; any other package clears it
            return when (NetUtils.md5Hex(packageName).lowercase(Locale.ENGLISH)) {
                "f075e535475229837903e0870f14c921",
                "fe93391cbceaa38a4127ee186c6b5b94",
                "3e5b32cc367cd8a367fa7ef81045c207",
                "b952df3e90ff9412701c73cb668421e0",
                "7bad0384bd494c268f870a473702531a",
                "93a79dc0152eeabd7dd921e61cbde9c1",
                "3d6ba439f32959eb9d4f2368f10da347",
                "effbffb0fc2f18244941a9aaca641eee",
                "c9e716686a891dd8805c83c78684158d",
                "90df258cde64c8731877e0296b353d50",
                "2875469363e611c1dd5f2e0ab8ce0449",
                "1c1e9b6c9874857822f2b4761478e55f",
                "15c9b96ee2b7748bbad75e367a50eb07",
                "82b15e8259fa92340cbbeca29b464474",
                "9f2c04e689f08db417183bde7718a26a",
                "a96513f02b7d918b020d597bbf121bc9",
                "e1003b320efc97f4edfa2560d36f2c3b",
                "11924884be497e8e4a7c5239363399cc",
                "80433840619637c35235e8fb56b459c4",
                "f09f5d7d60b7249a547caca71b3f9acb",
                "74a5d14479afbe45eb55c9fc47404d25",
                "52a13935ad9728a5a90ca8b4d5b586fa",
                "69dbfbdb0546de90f74a9070cb1a8338",
                "4bf25a05e10c89b2645cfa668b4f1fb5",
                "80a732ac3fa64dab4a0550703be74002",
                "ca787a9522518996ccda17933cd61445",
                "17c0f39e18bfe0f27cb42b1cfa6ebb1b",
                "e6a4529aee1ea28eaa0ffb84481cdeb8",
                "fca73aaf033216d25feb002ab4009a74",
                "7c05dc4a8355530032411304f2465ead",
                "727e6ff011251aab2c84d84cd182539a",
                "6488aa421986f23422e178cccf3b6e1c",
                "84a91a986dbaa57339556b75eb65dd09",
                "0d803bde5e0d34cded03dbf518234a7a",
                "717464f7e3646549d2bbce75fac19842",
                "17c9b9f2601d38853268cf942c0547d8",
                "83fb9120a8b2ca160d2ec744bb5697c2",
                "ae02e18287fc55235eb46c242948052b",
                "7a27e29ff4cf72de00df588827e4ec1c",
                "be11a09e8cf036c884f0ac0b43585c32",
                "ef3bd5b112c6fe31ad449589b091c3b8",
                "03a1d061c5fd0c375738d05f10a23d28",
                "105db8adff0fb31b87b40f57ab2fc63d",
                "0f4f7b8b4b98ff823ebddff7666f00ec",
                "d3dd44cf149ec9d53c63a0c91b1df740",
                "77cc0930bbe2abecee87b8478bb5ece9",
                "114194edafcca4e0f9290536574d4f07",
                "98dbaf6404f28ac9688524e1a53a1283"
                -> config

                else -> {
                    // The cleared value is stored, not just returned, so later reads of config
                    // stay empty until something assigns it again.
                    config = ""
                    config
                }
            }
        }
    }

    /**
     * Unlike connectivityManager, this uses a hard cast, so a missing or mismatched service throws
     * here instead of returning null.
     */
    val telephonyManager: TelephonyManager
        @JvmName("telephonyManager")
        get() {
            if (telephonyManagerCache == null) {
                synchronized(SdkContext::class.java) {
                    if (telephonyManagerCache == null) {
                        telephonyManagerCache =
                            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    }
                }
            }
            // The lock block always leaves the cache set or has already thrown, so this non-null
            // assertion holds.
            return telephonyManagerCache!!
        }
}
