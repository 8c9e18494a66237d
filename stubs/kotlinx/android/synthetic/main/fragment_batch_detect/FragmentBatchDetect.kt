// Stand-in for the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic), removed from Kotlin:
// the view properties it generated for layout fragment_batch_detect, looked up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_batch_detect

import androidx.fragment.app.Fragment
import com.elrelin.pdf.camera.scanner.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.btnAutoCrop get() = SyntheticViews.find<com.elrelin.camscanner.view.ToolbarButton>(this, R.id.btnAutoCrop)
val Fragment.btnBack get() = SyntheticViews.find<com.elrelin.camscanner.view.ToolbarButton>(this, R.id.btnBack)
val Fragment.btnNext get() = SyntheticViews.find<com.elrelin.camscanner.view.ToolbarButton>(this, R.id.btnNext)
val Fragment.btnRotateLeft get() = SyntheticViews.find<com.elrelin.camscanner.view.ToolbarButton>(this, R.id.btnRotateLeft)
val Fragment.btnRotateRight get() = SyntheticViews.find<com.elrelin.camscanner.view.ToolbarButton>(this, R.id.btnRotateRight)
val Fragment.ivPreview get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.ivPreview)
val Fragment.pbLoading get() = SyntheticViews.find<android.widget.ProgressBar>(this, R.id.pbLoading)
val Fragment.tvPageCount get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvPageCount)
val Fragment.viewPager2 get() = SyntheticViews.find<androidx.viewpager2.widget.ViewPager2>(this, R.id.viewPager2)
