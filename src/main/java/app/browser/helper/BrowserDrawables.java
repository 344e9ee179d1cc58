/*
 * Builds the state-dependent drawables and text colors for the browser UI from app color,
 * dimension and drawable resources. Each getter reads its resources from the given Context on
 * every call, and the selector getters build a new selector each time, so no selector is shared
 * between views. For every selector, the order of its entries decides which look a view gets in a
 * given state.
 */
package app.browser.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

import com.lib.browser.R$color;
import com.lib.browser.R$dimen;
import com.lib.browser.R$drawable;

import kotlin.jvm.internal.Intrinsics;
import ui.kit.drawable.DrawableFactory;

/**
 * Dynamic drawables for browser UI.
 */
public final class BrowserDrawables {
    /**
     * Set in the static block; the class has no instance fields, so every caller shares this
     * stateless object.
     */
    public static final BrowserDrawables instance;

    public BrowserDrawables() {
    }

    /**
     * Enabled views get a rounded drawable built from the accent and primary colors, and disabled
     * views an outline in the disabled color. Both use the same corner radius, so the button keeps
     * its shape when its state changes.
     */
    public final Drawable getButtonDrawable(Context context) {
        // Throws before any resource lookup if context is null.
        Intrinsics.checkNotNullParameter(context, "context");

        int cornerRadius = context.getResources().getDimensionPixelSize(
            R$dimen.qb_px_4
        );
        int accentColor = ContextCompat.getColor(
            context,
            R$color.browserAccent
        );
        int primaryColor = ContextCompat.getColor(
            context,
            R$color.browserPrimary
        );
        int disableColor = ContextCompat.getColor(
            context,
            R$color.browserPrimaryUnable
        );

        GradientDrawable enabledDrawable = DrawableFactory.INSTANCE.createRoundedDrawable(
            accentColor,
            primaryColor,
            cornerRadius
        );
        GradientDrawable disabledDrawable = DrawableFactory.INSTANCE.createOutlineDrawable(
            disableColor,
            cornerRadius
        );

        // The two entries are state_enabled and its negation, so they exclude each other and their
        // order doesn't matter.
        StateListDrawable selector = new StateListDrawable();
        selector.addState(
            new int[]{
                android.R.attr.state_enabled
            },
            enabledDrawable
        );
        selector.addState(
            new int[]{
                -android.R.attr.state_enabled
            },
            disabledDrawable
        );

        return selector;
    }

    /**
     * Shows the checked icon while the view is checked or pressed, and the unchecked icon
     * otherwise.
     */
    public final Drawable getCheckDrawable(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        StateListDrawable selector = new StateListDrawable();
        Drawable uncheckedDrawable = ContextCompat.getDrawable(
            context,
            R$drawable.ic_browser_check
        );
        Drawable checkedDrawable = ContextCompat.getDrawable(
            context,
            R$drawable.ic_browser_checked
        );

        // StateListDrawable takes the first entry whose states all match, so the specific states
        // must come before the catch-all.
        selector.addState(
            new int[]{
                android.R.attr.state_checked
            },
            checkedDrawable
        );
        selector.addState(
            new int[]{
                android.R.attr.state_pressed
            },
            checkedDrawable
        );
        // An empty state set matches every state; placed earlier, it would hide the two entries
        // above it. Example: a pressed but unchecked view fails the first entry, matches the
        // second and shows the checked icon.
        selector.addState(
            new int[0],
            uncheckedDrawable
        );
        return selector;
    }

    /**
     * Same enabled/disabled pattern as the forward icon, but with the delete icons.
     */
    public final Drawable getDeleteDrawable(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        StateListDrawable selector = new StateListDrawable();
        Drawable enableDrawable = ContextCompat.getDrawable(
            context,
            R$drawable.ic_browser_delete
        );
        Drawable disableDrawable = ContextCompat.getDrawable(
            context,
            R$drawable.ic_browser_delete_unable
        );

        selector.addState(
            new int[]{
                android.R.attr.state_enabled
            },
            enableDrawable
        );
        selector.addState(
            new int[]{
                -android.R.attr.state_enabled
            },
            disableDrawable
        );
        return selector;
    }

    /**
     * Enabled views show ic_browser_forward, and disabled views show ic_browser_forward_u.
     */
    public final Drawable getForwardDrawable(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        StateListDrawable selector = new StateListDrawable();
        Drawable enableDrawable = ContextCompat.getDrawable(
            context,
            R$drawable.ic_browser_forward
        );
        Drawable disableDrawable = ContextCompat.getDrawable(
            context,
            R$drawable.ic_browser_forward_u
        );

        selector.addState(
            new int[]{
                android.R.attr.state_enabled
            },
            enableDrawable
        );
        selector.addState(
            new int[]{
                -android.R.attr.state_enabled
            },
            disableDrawable
        );
        return selector;
    }

    /**
     * Reads the fill color, a stroke in the primary color, the stroke width and the corner radius,
     * then passes them to DrawableFactory in the order fill, radius, stroke color, stroke width.
     */
    public final Drawable getNavBackground(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        int backgroundColor = ContextCompat.getColor(
            context,
            R$color.browserNavBg
        );
        int strokeColor = ContextCompat.getColor(
            context,
            R$color.browserPrimary
        );
        int strokeWidth = context.getResources().getDimensionPixelSize(
            R$dimen.qb_px_2
        );
        int cornerRadius = context.getResources().getDimensionPixelSize(
            R$dimen.qb_px_24
        );
        return DrawableFactory.INSTANCE.createNavBackground(
            backgroundColor,
            cornerRadius,
            strokeColor,
            strokeWidth
        );
    }

    public final Drawable getIconBackground(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        int backgroundColor = ContextCompat.getColor(
            context,
            R$color.browserIconBg
        );
        return DrawableFactory.INSTANCE.createIconBackground(
            backgroundColor
        );
    }

    /**
     * Views that are not enabled get the unable color, and views in every other state get the
     * title color.
     */
    public final ColorStateList getTitleColors(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        int primaryColor = ContextCompat.getColor(
            context,
            R$color.browserTitle
        );
        int disableColor = ContextCompat.getColor(
            context,
            R$color.browserUnable
        );

        // ColorStateList also takes the first matching spec, and the empty default spec must stay
        // last. Example: a disabled view lacks state_enabled, so the first spec matches and
        // disableColor is used; an enabled view falls through to primaryColor.
        return new ColorStateList(
            new int[][]{
                new int[]{
                    -android.R.attr.state_enabled
                },
                new int[0]
            },
            new int[]{
                disableColor,
                primaryColor
            }
        );
    }

    static {
        // Runs once, when the class is loaded, before any caller can read instance.
        instance = new BrowserDrawables();
    }
}
