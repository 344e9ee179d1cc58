/*
 * Keeps menu item handlers in insertion order without duplicates and iterates them in that order.
 * As an EventObserver it can itself be registered with an observer registry.
 */
package app.browser.facade;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class MenuHandlerRegistry implements EventObserver, Iterable<MenuItemHandler>, KMappedMarker {
  /**
   * Public and mutable, so additions made directly to this list skip the duplicate check in
   * addHandler.
   */
  public final List<MenuItemHandler> items = new ArrayList<>();

  @Override
  public Iterator<MenuItemHandler> iterator() {
    return this.items.iterator();
  }

  public void addHandler(MenuItemHandler item) {
    Intrinsics.checkNotNullParameter(item, "item");
    // Duplicates are judged by equals; adding an equal handler again leaves the list unchanged.
    if (!this.items.contains(item)) {
      this.items.add(item);
    }

  }

  public MenuHandlerRegistry() {
  }
}
