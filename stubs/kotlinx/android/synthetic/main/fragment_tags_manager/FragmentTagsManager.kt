// Stand-in for the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic), removed from Kotlin:
// the view properties it generated for layout fragment_tags_manager, looked up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_tags_manager

import androidx.fragment.app.Fragment
import com.elrelin.pdf.camera.scanner.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.rvTags get() = SyntheticViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.rvTags)
