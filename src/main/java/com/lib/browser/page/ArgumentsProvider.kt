/*
 * Supplies a fragment's arguments bundle on demand and throws IllegalStateException when the
 * fragment has none.
 */
package com.lib.browser.page

import android.os.Bundle
import androidx.fragment.app.Fragment

class ArgumentsProvider(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle = fragment.arguments
        ?: throw IllegalStateException("Fragment $fragment has null arguments")
}
