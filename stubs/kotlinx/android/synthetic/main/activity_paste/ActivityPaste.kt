// Stand-in for the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic), removed from Kotlin:
// the view properties it generated for layout activity_paste, looked up in the activity's content view.
package kotlinx.android.synthetic.main.activity_paste

import android.app.Activity
import com.elrelin.pdf.camera.scanner.R

val Activity.toolbar: androidx.appcompat.widget.Toolbar get() = findViewById(R.id.toolbar)
val Activity.rvPages: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rvPages)
val Activity.lnSearch: android.view.View get() = findViewById(R.id.lnSearch)
val Activity.view_back: android.view.View get() = findViewById(R.id.view_back)
val Activity.search_view: androidx.appcompat.widget.SearchView get() = findViewById(R.id.search_view)
