/*
 * Exercises the PDF search screen under Robolectric, against three PDFs written to Documents and
 * registered in a fake media store before each test. search() opens the PDF viewer, waits for it
 * to be shown, then uses the search menu item to reach SearchPDFFileFragment. type() feeds text
 * into the activity's SearchView, and the found/list/emptyShown helpers read the adapter and view
 * visibility back. The tests check case-insensitive matching, the three result states (hits, no
 * hits, blank query) and deleting a hit from its row menu.
 */
package com.elrelin.camscanner.ui.main.pdfviewer.search

import android.content.DialogInterface
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.pdf.ui.PdfFileAdapter
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.pdf.camera.scanner.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import testing.FakeMediaStore
import testing.settle
import testing.writePdf
import java.io.File
import testing.shownFragment

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SearchPDFFileFragmentTest {
    /**
     * Assigned only in search(), and tearDown stops and destroys it, so every test here must call
     * search() first.
     */
    private lateinit var controller: ActivityController<MainScreenActivity>

    @Before
    fun setUp() {
        testing.freshDatabase()
        testing.allowAllFilesAccess()
        val media = FakeMediaStore.install()
        val dir = File(Environment.getExternalStorageDirectory(), "Documents")
        // Two names share "invoice" in different case and one does not, so a case-insensitive
        // query has exactly two hits.
        for (name in listOf("Invoice March.pdf", "invoice april.pdf", "Letter.pdf")) media.addPdf(writePdf(File(dir, name), 1))
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        testing.freshDatabase()
    }

    /**
     * The search menu item is clicked only after the viewer is shown, because that item is clicked
     * on the activity once the viewer is current.
     */
    private fun search(): SearchPDFFileFragment {
        controller = Robolectric.buildActivity(MainScreenActivity::class.java).setup()
        controller.get().findNavController(R.id.nav_host_fragment).navigate(R.id.nav_pdf_viewer)
        settle { current() != null }
        shadowOf(controller.get()).clickMenuItem(R.id.item_search)
        settle { current() is SearchPDFFileFragment }
        return current() as SearchPDFFileFragment
    }

    private fun current() = controller.get().shownFragment()

    private fun SearchPDFFileFragment.list() = requireView().findViewById<RecyclerView>(R.id.rvFileList)
    /**
     * Sorted so the assertions do not depend on the order in which the adapter lists files.
     */
    private fun SearchPDFFileFragment.found() = (list().adapter as PdfFileAdapter).currentList.map { it.name }.sorted()
    private fun SearchPDFFileFragment.emptyShown() = requireView().findViewById<View>(R.id.tvEmpty).visibility == View.VISIBLE

    /**
     * Passing false sets the text without submitting, so results come from the text-change path
     * alone.
     */
    private fun type(query: String) = controller.get().findViewById<SearchView>(R.id.searchView).setQuery(query, false)

    @Test
    fun findsByNameIgnoringCaseWithItsThreeStates() {
        val fragment = search()
        // Before any query the list is present but invisible.
        assertEquals(View.INVISIBLE, fragment.list().visibility)

        type("INVOICE")
        // Both conditions are awaited because the adapter contents and the list's visibility can
        // update at different times.
        settle { fragment.found().size == 2 && fragment.list().visibility == View.VISIBLE }
        assertEquals(listOf("Invoice March.pdf", "invoice april.pdf").sorted(), fragment.found())
        assertEquals(View.VISIBLE, fragment.list().visibility)

        type("receipt")
        // A query with no hits shows the empty message and keeps the list invisible.
        settle { fragment.emptyShown() && fragment.list().visibility == View.INVISIBLE }
        assertEquals(View.INVISIBLE, fragment.list().visibility)

        // A blank query shows neither the list nor the empty message and leaves no results.
        type(" ")
        settle { !fragment.emptyShown() && fragment.found().isEmpty() }
        assertEquals(View.INVISIBLE, fragment.list().visibility)
        assertFalse(fragment.emptyShown())
    }

    @Test
    fun deletesAResultAfterConfirmation() {
        val fragment = search()
        type("letter")
        settle { fragment.found() == listOf("Letter.pdf") }
        val rv = fragment.list()
        // The RecyclerView is measured and laid out by hand so it creates view holders; without
        // this findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imgMore).performClick()
        // Picks the delete entry of the row's popup, after which a confirmation dialog is shown.
        testing.clickPopupItem(fragment, "popupMenu", R.id.item_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The query runs again on what is left.
        settle { fragment.emptyShown() && fragment.found().isEmpty() }
        // The PDF is removed from disk, not only from the list.
        assertFalse(File(Environment.getExternalStorageDirectory(), "Documents/Letter.pdf").exists())
        assertEquals(emptyList<String>(), fragment.found())
    }
}
