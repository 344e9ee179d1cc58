/*
 * Gives any type that can return a Context shared helpers for colors, drawables, dimensions,
 * dp/sp/px conversion and short toasts. Each helper asks basicContext for the context on every
 * call and passes it to ContextCompat, to Toast, or to the DisplayUnits singleton, which does the
 * unit arithmetic.
 */
package app.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public interface ContextHolder {

    final class ContextHelpers {
        public static int getColor(ContextHolder holder, @ColorRes int resId) {
            return ContextCompat.getColor(holder.basicContext(), resId);
        }
    
        public static Drawable getDrawable(ContextHolder holder, @DrawableRes int resId) {
            return ContextCompat.getDrawable(holder.basicContext(), resId);
        }
    
        public static int getDimenPixelSize(ContextHolder holder, @DimenRes int resId) {
            return DisplayUnits.instance.getDimenPixelSize(holder.basicContext(), resId);
        }
    
        public static int dpToPx(ContextHolder holder, float dp) {
            // Truncates toward zero through DisplayUnits; e.g. 1 dp at density 1.5 gives 1 px.
            return DisplayUnits.instance.dpToPx(holder.basicContext(), dp);
        }
    
        public static int dpToPxInt(ContextHolder holder, int dp) {
            return DisplayUnits.instance.dpToPxInt(holder.basicContext(), dp);
        }
    
        public static float pxToDp(ContextHolder holder, int pixel) {
            return DisplayUnits.instance.pxToDp(holder.basicContext(), pixel);
        }
    
        public static float pxToSp(ContextHolder holder, int px) {
            return DisplayUnits.instance.pxToSp(holder.basicContext(), px);
        }
    
        public static float spToPx(ContextHolder holder, float sp) {
            return DisplayUnits.instance.spToPx(holder.basicContext(), sp);
        }
    
        /**
         * Widens sp to float and reuses spToPx, so the result keeps its added 0.5; 10 sp at
         * scaledDensity 2 gives 20.5.
         */
        public static float spIntToPx(ContextHolder holder, int sp) {
            return DisplayUnits.instance.spToPx(holder.basicContext(), sp);
        }
    
        public static void showToast(ContextHolder holder, int stringResId) {
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(holder.basicContext(), stringResId, 0).show();
        }
    
        public static void showToastMessage(ContextHolder holder, String message) {
            // Only the string variant null-checks its text; the resource-id variant passes the id
            // straight to Toast.
            Intrinsics.checkNotNullParameter(message, "message");
            Toast.makeText(holder.basicContext(), message, 0).show();
        }
    }

    /**
     * Context every helper resolves resources and toasts against.
     */
    Context basicContext();
}
