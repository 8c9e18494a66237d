/*
 * Turns a home mode into a title made from the text form of its value.
 */
package com.elrelin.camscanner.ui.main.scanFile

import app.model.HomeMode

object ScanFileTitleMapper : Function1<HomeMode, CharSequence> {

    override fun invoke(mode: HomeMode): CharSequence {
        return mode.value.toString()
    }
}
