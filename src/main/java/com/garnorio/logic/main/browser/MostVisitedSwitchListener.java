/*
 * A stateless two-argument function given to the most-visited switch. Each toggle stores the new
 * checked state as AppPref's show-most-visited flag, and the view argument is ignored.
 */
package com.garnorio.logic.main.browser;

import com.privacy.base.widget.CheckableImageView;

import app.device.ad.AppPref;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class MostVisitedSwitchListener extends Lambda implements Function2 {
    public static final MostVisitedSwitchListener INSTANCE = new MostVisitedSwitchListener();

    public MostVisitedSwitchListener() {
        super(2);
    }

    public final void onMostVisitedToggled(@NotNull CheckableImageView v, boolean checked) {
        AppPref.INSTANCE.setBrowserShowMostVisit(checked);
    }

    public Object invoke(Object view, Object checked) {
        // Unboxing the Boolean would throw if the caller passed null as the state.
        onMostVisitedToggled((CheckableImageView) view, (Boolean) checked);
        return Unit.INSTANCE;
    }
}
