/*
 * Shared two-argument Kotlin function taking a View and a position; invoke casts and unboxes them,
 * calls onView, which only checks the view for null, and returns Unit.
 */
package app.download.task3;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewActionCallback extends Lambda implements Function2 {
    public static final ViewActionCallback instance;

    public final void onView(View v, int position) {
        Intrinsics.checkNotNullParameter(v, "v");
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // The position may be any Number, since intValue converts it.
        onView((View)p1, ((Number)p2).intValue());
        return Unit.INSTANCE;
    }

    static {
        ViewActionCallback viewActionCallback = new ViewActionCallback();
        instance = viewActionCallback;
    }

    public ViewActionCallback() {
        super(2);
    }
}
