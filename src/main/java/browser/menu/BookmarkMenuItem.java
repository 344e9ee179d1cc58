/*
 * Adds a Bookmarks entry to the browser menu. When the entry is chosen, the handler records a
 * click event and then navigates from the browser page to the bookmark page. findMenuItem creates
 * the item under the id that getMenuId returns.
 */
package browser.menu;

import android.view.Menu;
import android.view.MenuItem;

import com.lib.browser.R;
import com.lib.browser.page.BrowserBookmarkFragmentArgs;
import com.lib.browser.page.BrowserFragment;

import browser.analytics.BrowserEventTracker;
import app.browser.facade.MenuItemHandler;
import app.browser.helper.BrowserTabManager;
import app.browser.tab.BrowserTab;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Bookmarks menu item.
 */
public final class BookmarkMenuItem implements MenuItemHandler {
    @Override
    public int getMenuId() {
        return R.id.action_menu_go_bookmarks;
    }

    @Override
    public MenuItem findMenuItem(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        // Group 0 and order 0, with the item id taken from getMenuId.
        MenuItem item = menu.add(
            0,
            getMenuId(),
            0,
            R.string.browser_bookmarks
        );
        MenuItem result = item.setIcon(
            R.drawable.ic_browser_bookmark
        );
        // Flag 0 is SHOW_AS_ACTION_NEVER, so the item stays in the overflow menu and never moves
        // into the action bar.
        MenuItem browser = result.setShowAsActionFlags(
            0
        );
        Intrinsics.checkNotNullExpressionValue(browser, "menu.add(0, id(), 0, R.s\u2026tem.SHOW_AS_ACTION_NEVER)");
        return browser;
    }

    @Override
    public void onMenuItemSelected(BrowserFragment fragment, MenuItem item) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(item, "item");
        BrowserTab tab = BrowserTabManager.INSTANCE.getSelectedTab();
        // If no tab is selected, nothing happens: no event is sent and there is no navigation.
        if (tab != null) {
            // isHome is true only when the tab's URL equals the home URL; areEqual compares with
            // equals and tolerates nulls.
            BrowserEventTracker.INSTANCE.sendBrowserClick(
                "bookmark",
                fragment.pageName(),
                MapsKt.mapOf(TuplesKt.to("isHome", Intrinsics.areEqual(
                    tab.getUrl(),
                    BrowserTab.TabCodec.homeUrl()
                )))
            );
            // The referrer from this fragment's arguments is passed on to the bookmark page.
            fragment.navigate(
                R.id.action_browserFragment_to_browserBookmarkFragment,
                new BrowserBookmarkFragmentArgs(
                    fragment.getArgs().getRefer()
                ).toBundle()
            );
        }
    }
}
