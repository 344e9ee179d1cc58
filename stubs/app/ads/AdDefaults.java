// Stand-in for the in-house ad mediation SDK: its default settings.
package app.ads;

public final class AdDefaults {
    /** Clicks on one interstitial after which it is closed, when the remote config sets none. */
    public static final int CLOSE_AFTER_CLICK = 1;

    private AdDefaults() {
    }
}
