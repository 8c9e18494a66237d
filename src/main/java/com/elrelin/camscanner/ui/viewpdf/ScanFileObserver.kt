package com.elrelin.camscanner.ui.viewpdf

import androidx.lifecycle.Observer
import com.elrelin.camscanner.room.entities.ScanFile

/**
 * A no-op observer: onChanged accepts a null value and ignores every emission.
 */
class ScanFileObserver : Observer<ScanFile?> {
    // The emitted file is not used.
    override fun onChanged(value: ScanFile?) {
    }
}
