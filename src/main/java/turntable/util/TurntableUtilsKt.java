/*
 * Shared helpers for the feature: resolving the turntable service and its data, converting dp to
 * pixels, reading the status bar height, comparing timestamps by local calendar day, and
 * debouncing clicks. getTurntableData goes through getTurntableAction on every call, so both need
 * the service to be registered.
 */
package turntable.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;

import java.util.Calendar;

import app.core.module.config.service.EventLogger;
import turntable.data.TurntableAction;
import turntable.data.TurntableData;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TurntableUtilsKt {
    public static final TurntableAction getTurntableAction() {
        Object service = EventLogger.get(TurntableAction.class);
        // Throws if no TurntableAction service is registered.
        Intrinsics.checkNotNullExpressionValue(service, "ISPService.getService(TurntableAction::class.java)");
        return (TurntableAction) service;
    }

    public static final TurntableData getTurntableData() {
        return getTurntableAction().getData();
    }

    public static final float dpToPx(int dp) {
        // Uses the system display metrics, not the app's own resources; at density 2.0, 16 dp
        // gives 32.0 px.
        Resources resources = Resources.getSystem();
        Intrinsics.checkNotNullExpressionValue(resources, "Resources.getSystem()");
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static final int getStatusBarHeight(Context $this$getStatusBarHeight) {
        Intrinsics.checkNotNullParameter($this$getStatusBarHeight, "$this$getStatusBarHeight");
        int resourceId = $this$getStatusBarHeight.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the dimension isn't found, the id is 0 and getDimensionPixelSize throws
        // Resources.NotFoundException.
        return $this$getStatusBarHeight.getResources().getDimensionPixelSize(resourceId);
    }

    public static final boolean isSameDay(long $this$isSameDay, long other) {
        // Compares year, month and day of month in the default time zone, so 23:59 and 00:01 on
        // the next local day count as different days though they are two minutes apart.
        Calendar it = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(it, "it");
        it.setTimeInMillis($this$isSameDay);
        int otherYear = it.get(1);
        int otherMonth = it.get(2);
        int otherDay = it.get(5);
        Intrinsics.checkNotNullExpressionValue(it, "calendar");
        it.setTimeInMillis(other);
        return otherYear == it.get(1) && otherMonth == it.get(2) && otherDay == it.get(5);
    }

    public static /* synthetic */ boolean isSameDay$default(long time, long other, int mask, Object marker) {
        if ((mask & 1) != 0) {
            // Bit 1 of mask compares against the current time, which checks whether the timestamp
            // falls on today.
            other = System.currentTimeMillis();
        }
        return isSameDay(time, other);
    }

    // Ignores clicks arriving within duration ms of the last handled click
    public static final void setOnSafeClickListener(View view, final int duration, final Function1<? super View, Unit> listener) {
        Intrinsics.checkNotNullParameter(view, "$this$setOnSafeClickListener");
        // Each call keeps its own last-click time, starting at 0, so the first click passes once
        // the device has been up longer than duration.
        final Ref.LongRef lastClick = new Ref.LongRef();
        lastClick.element = 0L;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The comparison is strictly greater: with 800 ms, a click 800 ms after the last
                // handled one is ignored and one at 801 ms is handled.
                if (SystemClock.elapsedRealtime() - lastClick.element > duration) {
                    Function1<? super View, Unit> function1 = listener;
                    if (function1 != null) {
                        Intrinsics.checkNotNullExpressionValue(it, "it");
                        function1.invoke(it);
                    }
                    // Recorded after the listener returns, so the window counts from the end of
                    // handling; it is updated even when listener is null.
                    lastClick.element = SystemClock.elapsedRealtime();
                }
            }
        });
    }

    public static /* synthetic */ void setOnSafeClickListener$default(View view, int duration, Function1 listener, int mask, Object marker) {
        if ((mask & 1) != 0) {
            duration = 800;
        }
        setOnSafeClickListener(view, duration, listener);
    }
}
