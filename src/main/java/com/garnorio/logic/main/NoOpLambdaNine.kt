/*
 * An empty Function0<Unit> callback; invoking it changes nothing and reports nothing.
 */
package com.garnorio.logic.main

object NoOpLambdaNine : Function0<Unit> {
    override fun invoke() {
    }
}
