/*
 * Wraps an optional callback. Invoking runs the callback if it is present and does nothing if it
 * is null.
 */
package com.garnorio.logic.main

class NullableCallbackLambda(private val callback: Function0<Unit>?) : Function0<Unit> {
    override fun invoke() {
        this.callback?.invoke()
    }
}
