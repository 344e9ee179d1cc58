package app.view.events;

import androidx.appcompat.widget.Toolbar;

import runtime.jvm.checks.NullChecks;

public final class ToolbarMenuClickBinder implements ViewBinder<Toolbar> {
    @Override
    public void bind(Toolbar src, ViewEvent emitter) {
        NullChecks.checkParameterNotNull(src, "src");
        NullChecks.checkParameterNotNull(emitter, "emitter");
        // Replaces any menu-item listener already set on src; clicks go to emitter as item ids.
        src.setOnMenuItemClickListener(new ToolbarMenuClickListener(emitter));
    }
}
