/*
 * Exercises the single-page viewer reached from the library and the page list: renaming, rotating
 * and deleting the shown page, deleting a document's last page, and text recognition. openPage
 * walks the library and the page list to open a ViewDocumentFragment on one page and waits until
 * its view model has pages. Later checks use the "n/total" page label and the stored pages. Native
 * graphics mode is on so the bitmap drawn for recognition gets real pixels. The database is reset
 * before and after each test.
 */
package com.elrelin.camscanner.ui.main.detail

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.pdf2.FileUtils2
import app.pdf2.ScanFiles
import com.elrelin.camscanner.ui.camera.ocr.NorlaLiaFragment
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.camscanner.ui.main.scanFile.ScanFileFragment
import com.elrelin.pdf.camera.scanner.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testing.enterText
import testing.Documents
import testing.Documents.row
import testing.settle
import java.io.File
import testing.shownFragment

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewDocumentFragmentTest {
    private lateinit var controller: ActivityController<MainScreenActivity>

    @Before
    fun setUp() = testing.freshDatabase()

    @After
    fun tearDown() {
        // Every test calls openPage, which sets the controller, so tearDown can destroy it without
        // checking.
        controller.pause().stop().destroy()
        testing.freshDatabase()
    }

    private fun current() = controller.get().shownFragment()

    /** Library, then the document, then a tap on its page at position. */
    private fun openPage(position: Int): ViewDocumentFragment {
        controller = Robolectric.buildActivity(MainScreenActivity::class.java).setup()
        settle { (current() as? ScanFileFragment)?.adapter?.itemCount ?: 0 > 0 }
        (current() as ScanFileFragment).requireView().findViewById<RecyclerView>(R.id.rvScanFile).row(0).performClick()
        // The page list must hold more items than the target position before that row can be
        // tapped.
        settle { (current() as? PageListFragment)?.adapter?.itemCount ?: 0 > position }
        (current() as PageListFragment).requireView().findViewById<RecyclerView>(R.id.main_fragment_recycler).row(position).performClick()
        settle { (current() as? ViewDocumentFragment)?.viewModel?.pages?.value != null }
        return current() as ViewDocumentFragment
    }

    /**
     * The label reads "position/count" with a 1-based position; tapping row 1 of three pages shows
     * "2/3".
     */
    private fun ViewDocumentFragment.label() = requireView().findViewById<TextView>(R.id.tvPageIndex).text.toString()

    private fun deleteCurrentPage() {
        shadowOf(controller.get()).clickMenuItem(R.id.item_delete_page)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun renamesRotatesAndDeletesTheShownPage() {
        // The page images are stored at 40 by 30, so the rotation below can be checked by its
        // size.
        val id = Documents.addDocument("Scan", listOf("A", "B", "C"), width = 40, height = 30)
        val viewer = openPage(1)
        settle { viewer.label() == "2/3" }
        assertEquals("2/3", viewer.label())

        shadowOf(controller.get()).clickMenuItem(R.id.item_rename_page)
        enterText("Cover")
        settle { Documents.pageNames(id) == listOf("A", "Cover", "C") }
        assertEquals(listOf("A", "Cover", "C"), Documents.pageNames(id))

        // The stored image of page 2 turns by 90 degrees.
        viewer.requireView().findViewById<View>(R.id.btnRotate).performClick()
        // After a 90-degree turn, the stored 40 by 30 image of the second page measures 30 by 40.
        settle { Documents.imageSize(id, 2) == (30 to 40) }
        assertEquals(30 to 40, Documents.imageSize(id, 2))

        deleteCurrentPage()
        // Deleting the middle page B shows C, which is now second of two, so the label becomes
        // "2/2".
        settle { Documents.pageNames(id) == listOf("A", "C") && viewer.label() == "2/2" }
        assertEquals(listOf("A", "C"), Documents.pageNames(id))
        assertEquals("2/2", viewer.label())
    }

    @Test
    fun deletingTheLastPageDeletesTheDocumentAndGoesBackToTheLibrary() {
        // With a single page, deleting it removes the whole document and the app returns to the
        // library instead of staying on an empty viewer.
        val id = Documents.addDocument("Single", listOf("Only"))
        openPage(0)
        deleteCurrentPage()
        settle { current() is ScanFileFragment }
        assertTrue(current() is ScanFileFragment)
        assertNull(Documents.scanFile(id))
    }

    @Test
    fun recognizeReadsTheWordsOfTheShownPageAndBackShowsThatPageAgain() {
        Documents.addDocument("Memo", listOf("Cover", "Text"), width = 900, height = 300)
        // The text is drawn black on white at a size of 96 within a 900 by 300 image, which
        // matches the page size the document was stored with.
        val text = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            Canvas(this).drawText("HELLO WORLD", 60f, 190f, Paint().apply { color = Color.BLACK; textSize = 96f; isAntiAlias = true })
        }
        // This file replaces the stored image of the second page, which openPage(1) shows, so
        // recognition reads the drawn words.
        FileUtils2.writeBitmap(text, File(ScanFiles.scanRootDir(Documents.context), "Doc_Memo/Page_Memo_1/scanned.png"), true)
        val viewer = openPage(1)
        settle { viewer.label() == "2/2" }
        controller.get().findViewById<View>(R.id.btnRecognize).performClick()
        settle { current() is NorlaLiaFragment }
        val result = controller.get().findViewById<EditText>(R.id.edtResult)
        settle { result.text.isNotEmpty() }
        assertTrue(result.text.toString(), result.text.contains("HELLO") && result.text.contains("WORLD"))

        // Back in the viewer, its page and the page the actions act on are still page 2.
        controller.get().onBackPressedDispatcher.onBackPressed()
        // Returning from recognition rebuilds the viewer's view, so the test waits for both the
        // view and a non-empty label before checking that page 2, "Text", is still current.
        settle { (current() as? ViewDocumentFragment)?.view != null && viewer.label().isNotEmpty() }
        assertEquals("2/2", viewer.label())
        assertEquals("Text", viewer.viewModel.currentPage?.pageName)
    }
}
