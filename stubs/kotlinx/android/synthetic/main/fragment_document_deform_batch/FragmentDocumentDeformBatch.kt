// Stand-in for the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic), removed from Kotlin:
// the view properties it generated for layout fragment_document_deform_batch, looked up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_document_deform_batch

import androidx.fragment.app.Fragment
import com.elrelin.pdf.camera.scanner.R
import kotlinx.android.synthetic.SyntheticViews

/**
 * Every read of these properties runs a new findViewById on the fragment's view, with no cache,
 * unlike the Kotlin Android Extensions plugin, which kept found views in a per-fragment map until
 * onDestroyView.
 */
val Fragment.btnBack get() = SyntheticViews.find<com.elrelin.camscanner.view.ToolbarButton>(this, R.id.btnBack)
val Fragment.btnRename get() = SyntheticViews.find<android.view.View>(this, R.id.btnRename)
val Fragment.btnReset get() = SyntheticViews.find<com.elrelin.camscanner.view.ToolbarButton>(this, R.id.btnReset)
val Fragment.btnRotate get() = SyntheticViews.find<com.elrelin.camscanner.view.ToolbarButton>(this, R.id.btnRotate)
val Fragment.btnSave get() = SyntheticViews.find<com.elrelin.camscanner.view.ToolbarButton>(this, R.id.btnSave)
val Fragment.btnToggleToolbar get() = SyntheticViews.find<com.elrelin.camscanner.view.ToolbarButton>(this, R.id.btnToggleToolbar)
val Fragment.contentPanel get() = SyntheticViews.find<android.view.View>(this, R.id.contentPanel)
val Fragment.editOverlay get() = SyntheticViews.find<android.view.View>(this, R.id.editOverlay)
val Fragment.edtScanName get() = SyntheticViews.find<android.widget.EditText>(this, R.id.edtScanName)
val Fragment.flex_deform_toolbar get() = SyntheticViews.find<android.view.View>(this, R.id.flex_deform_toolbar)
val Fragment.lnToolbar get() = SyntheticViews.find<android.view.View>(this, R.id.lnToolbar)
val Fragment.pbLoading get() = SyntheticViews.find<android.widget.ProgressBar>(this, R.id.pbLoading)
val Fragment.rvFilters get() = SyntheticViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.rvFilters)
val Fragment.seekBarBrightness get() = SyntheticViews.find<android.widget.SeekBar>(this, R.id.seekBarBrightness)
val Fragment.seekBarContrast get() = SyntheticViews.find<android.widget.SeekBar>(this, R.id.seekBarContrast)
val Fragment.seekBarSaturation get() = SyntheticViews.find<android.widget.SeekBar>(this, R.id.seekBarSaturation)
val Fragment.txtPage get() = SyntheticViews.find<android.widget.TextView>(this, R.id.txtPage)
val Fragment.txtPercent get() = SyntheticViews.find<android.widget.TextView>(this, R.id.txtPercent)
val Fragment.viewPagerBatch get() = SyntheticViews.find<androidx.viewpager2.widget.ViewPager2>(this, R.id.viewPagerBatch)
