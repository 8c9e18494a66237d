/*
 * Covers the main activity's start-up and its exit prompt. Each test starts the activity and runs
 * the main looper until it is idle, so work posted during setup has finished before any assertion.
 */
package com.elrelin.camscanner.ui.main

import android.os.Looper.getMainLooper
import android.widget.TextView
import androidx.navigation.findNavController
import com.elrelin.pdf.camera.scanner.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private fun start(): MainScreenActivity {
        val activity = Robolectric.buildActivity(MainScreenActivity::class.java).setup().get()
        // Without idling the main looper, posted navigation and view work might not have run yet,
        // and the start destination and the capture button would not be checked in their final
        // state.
        shadowOf(getMainLooper()).idle()
        return activity
    }

    @Test
    fun startsOnTheDocumentLibrary() {
        val activity = start()
        assertEquals(R.id.nav_scan_file, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
        assertTrue(activity.findViewById<android.view.View>(R.id.fabCapture).isShown)
    }

    @Test
    fun backFromTheLibraryAsksBeforeExit() {
        val activity = start()
        // Back on the library asks before leaving instead of finishing at once, and only the
        // dialog's yes button finishes the activity.
        activity.onBackPressed()
        shadowOf(getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Do you want to exit the app?", dialog.findViewById<TextView>(R.id.tvConfirm).text.toString())

        dialog.findViewById<TextView>(R.id.btnYes).performClick()
        assertTrue(activity.isFinishing)
    }
}
