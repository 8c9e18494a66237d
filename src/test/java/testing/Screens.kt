package testing

import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.elrelin.pdf.camera.scanner.R
import org.robolectric.shadows.ShadowDialog

/** The fragment that the activity's nav host shows now. */
fun FragmentActivity.shownFragment(): Fragment? =
    (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment

/** Types [text] into the latest input dialog, once it shows, and confirms. */
fun enterText(text: String) {
    settle { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.edtInputText)?.isShown == true }
    val dialog = ShadowDialog.getLatestDialog()
    dialog.findViewById<EditText>(R.id.edtInputText).setText(text)
    dialog.findViewById<View>(R.id.btnOK).performClick()
}
