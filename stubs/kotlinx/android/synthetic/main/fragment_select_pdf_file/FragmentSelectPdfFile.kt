// Stand-in for the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic), removed from Kotlin:
// the view properties it generated for layout fragment_select_pdf_file, looked up in the fragment's view
// (rvPdfFiles is the list, R.id.rvPDFFile, that the screen also finds by id).
package kotlinx.android.synthetic.main.fragment_select_pdf_file

import androidx.fragment.app.Fragment
import com.elrelin.pdf.camera.scanner.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.btnOk get() = SyntheticViews.find<android.widget.Button>(this, R.id.btnOk)
val Fragment.btnClear get() = SyntheticViews.find<android.widget.Button>(this, R.id.btnClear)
val Fragment.btnMerge get() = SyntheticViews.find<android.widget.Button>(this, R.id.btnMerge)
val Fragment.layoutMerge get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layoutMerge)
val Fragment.layoutSelectFile get() = SyntheticViews.find<android.view.View>(this, R.id.layoutSelectFile)
val Fragment.rvPdfFiles get() = SyntheticViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.rvPDFFile)
val Fragment.progressBar get() = SyntheticViews.find<android.widget.ProgressBar>(this, R.id.progressBar)
