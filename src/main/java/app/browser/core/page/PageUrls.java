package app.browser.core.page;

/**
 * URLs of the browser's own pages.
 */
public final class PageUrls {
    public static final PageUrls instance = new PageUrls();

    private PageUrls() {
    }

    /**
     * The home page shipped in the assets.
     */
    public String getSystemUrl() {
        return "file:///android_asset/index.html";
    }
}
