// Stand-in for the in-house ad mediation SDK: its settings; loadState is the init stage the app reports.
package app.sdk.ads.settings

object AdSettings {
    @JvmStatic
    @Volatile
    var loadState: Int = 0
}
