package testing

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.elrelin.pdf.camera.scanner.R

/** The fragment that the activity's nav host shows now. */
fun FragmentActivity.shownFragment(): Fragment? =
    (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment
