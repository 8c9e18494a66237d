package app.ids

import com.elrelin.pdf.camera.scanner.R

/**
 * View ids under the names the screens use: AppIds.ViewIds.x is R.id.x.
 */
object AppIds {
    object ViewIds {
        const val toolbar = R.id.toolbar

        // The capture side's edit screens and filter strip
        const val btnAdjust = R.id.btnAdjust
        const val btnBack = R.id.btnBack
        const val btnReset = R.id.btnReset
        const val btnRotate = R.id.btnRotate
        const val btnSave = R.id.btnSave
        const val edtFileName = R.id.edtFileName
        const val flex_deform_toolbar = R.id.flex_deform_toolbar
        const val frameAdjustOverlay = R.id.frameAdjustOverlay
        const val imgFilterPreview = R.id.imgFilterPreview
        const val imgPreview = R.id.imgPreview
        const val lnAdjust = R.id.lnAdjust
        const val lnToolbar = R.id.lnToolbar
        const val progressBar = R.id.progressBar
        const val rvFilter = R.id.rvFilter
        const val sbBrightness = R.id.sbBrightness
        const val sbContrast = R.id.sbContrast
        const val sbDetail = R.id.sbDetail
        const val sbSharpen = R.id.sbSharpen
        const val tvAdjustValue = R.id.tvAdjustValue
        const val tvFileNameLabel = R.id.tvFileNameLabel
        const val tvFilterName = R.id.tvFilterName
        const val viewFilterIndicator = R.id.viewFilterIndicator
    }
}
