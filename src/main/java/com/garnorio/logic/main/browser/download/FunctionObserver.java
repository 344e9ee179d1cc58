/*
 * Adapts a Kotlin one-argument function into an androidx Observer: every change is passed to the
 * function, and a null result makes the Kotlin check throw.
 */
package com.garnorio.logic.main.browser.download;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionObserver implements Observer {
    private final Function1 function;

    public FunctionObserver(Function1 function) {
        super();
        this.function = function;
    }

    public final void onChanged(Object value) {
        Object result = this.function.invoke(value);
        Intrinsics.checkNotNullExpressionValue(result, "invoke(...)");
    }
}
