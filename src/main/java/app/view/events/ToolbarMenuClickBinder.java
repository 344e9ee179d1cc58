/*
 * Connects a toolbar's menu clicks to a ViewEvent by installing a listener that emits each clicked
 * item's id; both arguments must be non-null.
 */
package app.view.events;

import androidx.appcompat.widget.Toolbar;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarMenuClickBinder implements ViewBinder<Toolbar> {
    @Override
    public void bind(Toolbar src, ViewEvent emitter) {
        Intrinsics.checkNotNullParameter(src, "src");
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        src.setOnMenuItemClickListener(new ToolbarMenuClickListener(emitter));
    }
}
