/*
 * Binding for the language screen: inflate builds the layout with no parent, and each field looks
 * up its view by id once, at construction. The caller must attach root itself.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.elrelin.pdf.camera.scanner.R

/** Binding for layout activity_language. */
class ActivityLanguageBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val tvSelected: TextView = root.findViewById(R.id.tvSelected)
    val rvLanguage: RecyclerView = root.findViewById(R.id.rvLanguage)
    val layoutInitialize: View = root.findViewById(R.id.layoutInitialize)
    val btnOK: Button = root.findViewById(R.id.btnOK)
    /**
     * Kept as a plain View, so only View calls are available on it.
     */
    val nativeView: View = root.findViewById(R.id.nativeView)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityLanguageBinding(inflater.inflate(R.layout.activity_language, null, false))
    }
}
