/*
 * Supplies a fragment's arguments on demand and throws IllegalStateException when the fragment has
 * none.
 */
package com.elrelin.camscanner.ui.main.view

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentArgumentsProvider(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle = fragment.arguments
        ?: throw IllegalStateException("Fragment $fragment has null arguments")
}
