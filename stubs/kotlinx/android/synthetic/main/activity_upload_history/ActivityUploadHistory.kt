// Stand-in for the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic), removed from Kotlin:
// the view properties it generated for layout activity_upload_history, looked up in the activity.
package kotlinx.android.synthetic.main.activity_upload_history

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.elrelin.pdf.camera.scanner.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.rvLogging: RecyclerView get() = findViewById(R.id.rvLogging)
