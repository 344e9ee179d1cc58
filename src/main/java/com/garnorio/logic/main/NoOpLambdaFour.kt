/*
 * A callback whose invoke does nothing, for use where Function0<Unit> is required.
 */
package com.garnorio.logic.main

object NoOpLambdaFour : Function0<Unit> {
    override fun invoke() {
    }
}
