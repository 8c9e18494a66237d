/*
 * Turns a home mode into a label made from the text form of its value.
 */
package com.elrelin.camscanner.ui.main.scanFile

import app.model.HomeMode

object ScanFileLabelMapper : Function1<HomeMode, CharSequence> {
    override fun invoke(mode: HomeMode): CharSequence {
        return mode.value.toString()
    }
}
