/*
 * Returns the fragment's arguments Bundle on each call, throwing IllegalStateException when they
 * are null.
 */
package com.elrelin.camscanner.ui.main.detail

import android.os.Bundle
import androidx.fragment.app.Fragment

class ArgumentsProvider(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle {
        return fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
    }
}
