/*
 * Checks that tapping the Drive entry on the cloud-files screen imports the PDF the picker returns
 * as a library document. The test registers a fake Drive picker with the package manager and opens
 * the screen through the navigation controller. It then checks the picker request, answers it with
 * a content URI from the app's own file provider, and reads the resulting document back from the
 * database. The database is reset before and after each test, so the imported document is the only
 * one there.
 */
package com.elrelin.camscanner.ui.main

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.test.core.app.ApplicationProvider
import com.elrelin.pdf.camera.scanner.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.Documents
import testing.settle
import testing.writePdf
import java.io.File
import testing.shownFragment

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CloudFilesFragmentTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() = testing.freshDatabase()

    @After
    fun tearDown() = testing.freshDatabase()

    @Test
    fun aPdfPickedInDriveIsImportedAsADocument() {
        // Drive's picker, as the system would list it.
        val drive = ComponentName(CloudFilesFragment.GOOGLE_DRIVE_PACKAGE, "com.google.android.apps.docs.Picker")
        // The fragment can only start a picker the package manager resolves, so the Drive activity
        // is registered with a filter for GET_CONTENT, the openable and default categories, and
        // the PDF type.
        shadowOf(app.packageManager).addActivityIfNotPresent(drive)
        shadowOf(app.packageManager).addIntentFilterForActivity(drive, IntentFilter(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("application/pdf")
        })
        val controller = Robolectric.buildActivity(MainScreenActivity::class.java).setup()
        val main = controller.get()
        fun current(): Fragment? = main.shownFragment()
        // The cloud-files destination is not the start screen, so the test navigates to it before
        // waiting for the fragment's view.
        main.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_cloud_files)
        settle { (current() as? CloudFilesFragment)?.view != null }

        // The click must start exactly the registered Drive component, not a chooser, and the
        // request must carry GET_CONTENT and the PDF type.
        current()!!.requireView().findViewById<View>(R.id.layoutGoogleDrive).performClick()
        val picker = shadowOf(main).nextStartedActivity
        assertEquals(drive, picker.component)
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertEquals("application/pdf", picker.type)

        // writePdf is asked for a two-page file, and the final assertion expects two stored pages
        // from it.
        val picked = writePdf(File(app.cacheDir, "picked/minutes.pdf"), 2)
        // The picker hands back a content URI (here the app's own provider stands for Drive's).
        val uri = androidx.core.content.FileProvider.getUriForFile(app, "com.elrelin.pdf.camera.scanner.provider", picked)
        // The picker's result goes back to the same intent it was started with, so the activity
        // matches it to the Drive request.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        var library: Intent? = null
        // Importing runs after the result arrives, so the test keeps polling for the next started
        // activity, which opens the library on the new document.
        settle { library = shadowOf(main).nextStartedActivity; library != null }
        val id = library!!.getIntExtra("scan_file_id", -1)
        // The document takes the file's name without its extension: "minutes.pdf" becomes
        // "minutes".
        assertEquals("minutes", Documents.scanFile(id)!!.name)
        assertEquals(2, Documents.pageNames(id).size)
        controller.pause().stop().destroy()
    }
}
