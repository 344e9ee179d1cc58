package app.browser.core.facade.config;

import app.browser.facade.BrowserFacade;

/**
 * How many rows the history tables keep: the newest ones by addTime.
 */
public final class BrowserRetention {
    private BrowserRetention() {
    }

    public static int forHistory() {
        return BrowserFacade.INSTANCE.getHistoryLimit();
    }

    public static int forSearchHistory() {
        return BrowserFacade.INSTANCE.getPageLimit();
    }
}
