/*
 * Converts between dp, sp and pixels from a context's display metrics and reads dimension
 * resources as pixel sizes; the single shared instance keeps no state, so results follow the
 * context passed each time.
 */
package app.support;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.DimenRes;

import kotlin.jvm.internal.Intrinsics;

public final class DisplayUnits {
    public static final DisplayUnits instance = new DisplayUnits();
    
    public final int getDimenPixelSize(Context context, @DimenRes int resId) {
        Intrinsics.checkNotNullParameter(context, "context");
        // getDimensionPixelSize rounds the resource value to whole pixels.
        return context.getResources().getDimensionPixelSize(resId);
    }
    
    public final int dpToPx(Context context, float dp) {
        Intrinsics.checkNotNullParameter(context, "context");
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        // The cast truncates: 1.5 dp at density 2.0 gives 3 px, but 1 dp at density 1.5 gives 1.
        return (int) (dp * resources.getDisplayMetrics().density);
    }
    
    public final int dpToPxInt(Context context, int dp) {
        Intrinsics.checkNotNullParameter(context, "context");
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        return (int) (dp * resources.getDisplayMetrics().density);
    }
    
    public final float pxToDp(Context context, int px) {
        Intrinsics.checkNotNullParameter(context, "context");
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        // Float division without rounding: 3 px at density 2.0 gives 1.5 dp.
        return px / resources.getDisplayMetrics().density;
    }
    
    public final float pxToSp(Context context, int px) {
        Intrinsics.checkNotNullParameter(context, "context");
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        // scaledDensity includes the user's font scale, so this and pxToDp differ when that scale
        // isn't 1.
        return px / resources.getDisplayMetrics().scaledDensity;
    }
    
    public final float spToPx(Context context, float sp) {
        Intrinsics.checkNotNullParameter(context, "context");
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        // The 0.5 is added to a float, so it rounds only once a caller truncates to int; 10 sp at
        // scaledDensity 2.0 returns 20.5.
        return (sp * resources.getDisplayMetrics().scaledDensity) + 0.5f;
    }
}
