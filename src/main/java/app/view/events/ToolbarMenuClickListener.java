/*
 * Turns toolbar menu clicks into ViewEvent emissions: the listener holds one emitter and, on every
 * click, emits the item's integer id, which is boxed when passed to emit.
 */
package app.view.events;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarMenuClickListener implements Toolbar.OnMenuItemClickListener {
    public final ViewEvent emitter;

    public ToolbarMenuClickListener(ViewEvent viewEvent) {
        this.emitter = viewEvent;
    }

    // Forwards the clicked menu item's id to the event emitter
    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        ViewEvent viewEvent = emitter;
        Intrinsics.checkNotNullExpressionValue(it, "it");
        viewEvent.emit(it.getItemId());
        // Returning true reports the click as handled.
        return true;
    }
}
