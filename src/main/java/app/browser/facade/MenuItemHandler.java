/*
 * One browser menu entry: getMenuId gives its resource id, findMenuItem locates it in a Menu, and
 * onMenuItemSelected acts on it for a fragment.
 */
package app.browser.facade;

import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.IdRes;

import com.lib.browser.page.BrowserFragment;

public abstract interface MenuItemHandler {
  public abstract MenuItem findMenuItem(Menu menu);

  public abstract void onMenuItemSelected(BrowserFragment fragment, MenuItem item);

  @IdRes
  public abstract int getMenuId();
}
