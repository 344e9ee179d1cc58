package app.ads;

/**
 * Ad settings used when the remote config has none.
 */
public final class AdDefaults {
    /** interstitial_auto_close close_after_click: 0, the interstitial is not closed after a click. */
    public static final int CLOSE_AFTER_CLICK = 0;

    private AdDefaults() {
    }
}
