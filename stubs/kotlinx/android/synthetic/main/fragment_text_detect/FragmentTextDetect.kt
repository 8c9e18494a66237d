// Stand-in for the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic), removed from Kotlin:
// the view properties it generated for layout fragment_text_detect, looked up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_text_detect

import androidx.fragment.app.Fragment
import com.elrelin.pdf.camera.scanner.R
import kotlinx.android.synthetic.SyntheticViews

/**
 * Each property searches the view tree on every access; the plugin's generated code instead cached
 * each view it found for the fragment.
 */
val Fragment.btnBack get() = SyntheticViews.find<com.elrelin.camscanner.view.ToolbarButton>(this, R.id.btnBack)
val Fragment.btnCopy get() = SyntheticViews.find<com.elrelin.camscanner.view.ToolbarButton>(this, R.id.btnCopy)
val Fragment.btnCreate get() = SyntheticViews.find<com.elrelin.camscanner.view.ToolbarButton>(this, R.id.btnCreate)
val Fragment.btnImage get() = SyntheticViews.find<android.widget.TextView>(this, R.id.btnImage)
val Fragment.btnProcess get() = SyntheticViews.find<com.elrelin.camscanner.view.ToolbarButton>(this, R.id.btnProcess)
val Fragment.btnShare get() = SyntheticViews.find<com.elrelin.camscanner.view.ToolbarButton>(this, R.id.btnShare)
val Fragment.edtResult get() = SyntheticViews.find<android.widget.EditText>(this, R.id.edtResult)
val Fragment.flImage get() = SyntheticViews.find<android.view.View>(this, R.id.flImage)
val Fragment.imOrigin get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.imOrigin)
val Fragment.lOldImage get() = SyntheticViews.find<android.view.View>(this, R.id.lOldImage)
val Fragment.norlaLiaToolbar get() = SyntheticViews.find<android.view.View>(this, R.id.norlaLiaToolbar)
