// Stand-in for the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic), removed from Kotlin:
// the view properties it generated for layout fragment_search_pdf_file on a View receiver. They look the
// id up in the window the view is in, where the search view is the host's app bar's.
package kotlinx.android.synthetic.main.fragment_search_pdf_file.view

import android.view.View
import com.elrelin.pdf.camera.scanner.R

val View.rvFileList get() = rootView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvFileList)
val View.tvEmpty get() = rootView.findViewById<android.widget.TextView>(R.id.tvEmpty)
val View.searchView get() = rootView.findViewById<androidx.appcompat.widget.SearchView>(R.id.searchView)
