/*
 * Adds a New tab entry to the browser menu. On selection it records a click event, then opens a
 * new tab unless the tab manager reports that the tab limit has been reached, in which case it
 * shows a short message instead.
 */
package browser.menu;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.lib.browser.R;
import com.lib.browser.page.BrowserFragment;

import browser.analytics.BrowserEventTracker;
import app.browser.facade.MenuItemHandler;
import app.browser.helper.BrowserTabManager;
import app.browser.tab.BrowserTab;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * New tab menu item.
 */
public final class NewTabMenuItem implements MenuItemHandler {
    @Override
    public int getMenuId() {
        return R.id.action_menu_new_tab;
    }

    @Override
    public MenuItem findMenuItem(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        // The item goes in group 0 at order 0, under the id from getMenuId.
        MenuItem item = menu.add(
            0,
            getMenuId(),
            0,
            R.string.browser_new_tab
        );
        MenuItem result = item.setIcon(
            R.drawable.ic_browser_new_tab
        );
        // 0 is SHOW_AS_ACTION_NEVER, so the entry stays in the overflow menu.
        MenuItem browser = result.setShowAsActionFlags(
            0
        );
        Intrinsics.checkNotNullExpressionValue(browser, "menu.add(0, id(), 0, R.s\u2026tem.SHOW_AS_ACTION_NEVER)");
        return browser;
    }

    @Override
    public void onMenuItemSelected(BrowserFragment fragment, MenuItem item) {
        BrowserTabManager tabManager;
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(item, "item");
        BrowserTab tab = BrowserTabManager.INSTANCE.getSelectedTab();
        // With no selected tab, no event is sent and no tab is created.
        if (tab != null) {
            // The event is sent before the limit check, so a tap that hits the limit is still
            // recorded.
            BrowserEventTracker.INSTANCE.sendBrowserClick(
                "new_tab",
                fragment.pageName(),
                MapsKt.mapOf(TuplesKt.to("isHome", Intrinsics.areEqual(
                    tab.getUrl(),
                    BrowserTab.TabCodec.homeUrl()
                )))
            );
            tabManager = BrowserTabManager.INSTANCE;
            // Because the check comes first, this path never creates a tab once the manager
            // reports that the limit has been reached.
            if (tabManager.isTabLimitReached()) {
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(
                        R.string.browser_tabs_limit_tip
                    ),
                    0
                ).show();
            } else {
                // The first and third parameters are newTab's defaults (the new-tab url, no parent).
                // Only the second, true, is chosen here.
                tabManager.newTab(BrowserTab.TabCodec.newTabUrl(), true, null);
            }
        }
    }
}
