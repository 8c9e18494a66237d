/*
 * Drives the page list of one document through the library screen and checks the database after
 * each action: reordering, deleting, view order, renaming, adding gallery images, and copying or
 * moving pages. Each test stores its documents with Documents, opens one from the library, and
 * then works on the shown PageListFragment. It passes conditions to settle that wait on both the
 * adapter and the database, because saves and reloads do not finish within the click. The database
 * is reset before and after each test. The controller is only destroyed if a test built it.
 */
package com.elrelin.camscanner.ui.main.detail

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.pdf2.AppSettings
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.camscanner.ui.main.scanFile.ScanFileFragment
import com.elrelin.camscanner.ui.selectcopy.PasteActivity
import com.elrelin.pdf.camera.scanner.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowDialog
import testing.enterText
import testing.Documents
import testing.Documents.row
import testing.settle
import testing.shownFragment

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PageListFragmentTest {
    /**
     * This field is set by openFromLibrary, and the paste search test never calls it, so it can
     * stay unset.
     */
    private lateinit var controller: ActivityController<MainScreenActivity>

    @Before
    fun setUp() = testing.freshDatabase()

    @After
    fun tearDown() {
        // Without the isInitialized check, tearDown would throw for a test that never opened the
        // library.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        testing.freshDatabase()
    }

    private fun current() = controller.get().shownFragment()

    /** Starts the app and taps the document at the given library row. */
    private fun openFromLibrary(row: Int): PageListFragment {
        controller = Robolectric.buildActivity(MainScreenActivity::class.java).setup()
        // The library must hold more rows than the index before row(row) can find a view, so the
        // test waits on the adapter's item count.
        settle { (current() as? ScanFileFragment)?.adapter?.itemCount ?: 0 > row }
        (current() as ScanFileFragment).requireView().findViewById<RecyclerView>(R.id.rvScanFile).row(row).performClick()
        settle { (current() as? PageListFragment)?.adapter?.itemCount ?: 0 > 0 }
        return current() as PageListFragment
    }

    private fun PageListFragment.list() = requireView().findViewById<RecyclerView>(R.id.main_fragment_recycler)

    /**
     * This gives the page names in the order the adapter shows them, which can differ from the
     * stored order when the view order is reversed.
     */
    private fun PageListFragment.shown() = adapter.items.map { it.pageName }

    /** Opens the document's action sheet from the toolbar and taps one of its items. */
    private fun actionSheet(fragment: PageListFragment, item: Int) {
        // The action sheet is a child fragment of the page list, so it is looked up in the list's
        // child fragment manager once the toolbar's more item is clicked.
        shadowOf(controller.get()).clickMenuItem(R.id.item_more)
        settle { fragment.childFragmentManager.fragments.any { it is ScanFileActionSheet } }
        val sheet = fragment.childFragmentManager.fragments.first { it is ScanFileActionSheet } as ScanFileActionSheet
        sheet.requireView().findViewById<View>(item).performClick()
        settle()
    }

    /**
     * This confirms whichever AlertDialog is newest, so it must be called right after the click
     * that opens the delete prompt.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun opensDocumentReordersAndDeletesPagesThenLeavesWithTheLast() {
        val id = Documents.addDocument("Report", listOf("A", "B", "C"))
        val fragment = openFromLibrary(0)
        assertEquals(listOf("A", "B", "C"), fragment.shown())

        // A long press selects and shows the one-time reorder hint; dragging A below C stores A as page 3.
        fragment.list().row(0).performLongClick()
        // A long press switches the list into select mode, and the one-time reorder hint clears
        // the firstReorderPages setting so the hint is not shown again.
        assertTrue(fragment.isSelectMode)
        assertFalse(AppSettings.firstReorderPages)
        val rv = fragment.list()
        fun holder(position: Int) = rv.findContainingViewHolder(rv.row(position))!!
        // Two single-step moves carry A from position 0 to 1 and then from 1 to 2, and clearView
        // ends the drag, which is when the new order B, C, A is saved.
        fragment.dragCallback.onMove(rv, holder(0), holder(1))
        fragment.dragCallback.onMove(rv, holder(1), holder(2))
        fragment.dragCallback.clearView(rv, holder(2))
        settle { Documents.pageNames(id) == listOf("B", "C", "A") }
        assertEquals(listOf("B", "C", "A"), Documents.pageNames(id))

        // Deleting B renumbers the rest.
        settle { fragment.shown() == listOf("B", "C", "A") }
        // The first shown row is now B, so selecting position 0 and deleting it leaves C and A,
        // stored as pages 1 and 2.
        fragment.adapter.toggleSelection(0)
        fragment.requireView().findViewById<View>(R.id.btnDelete).performClick()
        confirm()
        settle { Documents.pageNames(id) == listOf("C", "A") }
        assertEquals(listOf("C", "A"), Documents.pageNames(id))

        // Deleting every page deletes the document and goes back to the library.
        settle { fragment.shown() == listOf("C", "A") }
        // Select mode is turned on directly here before selectAll, so deleting both remaining
        // pages removes the document itself and the app returns to the library.
        fragment.isSelectMode = true
        fragment.adapter.selectAll()
        fragment.requireView().findViewById<View>(R.id.btnDelete).performClick()
        confirm()
        settle { current() is ScanFileFragment }
        assertTrue(current() is ScanFileFragment)
        assertNull(Documents.scanFile(id))
    }

    @Test
    fun viewByLastOnTopIsKeptAndRenameNamesTheDocument() {
        Documents.addDocument("Notes", listOf("A", "B"))
        val fragment = openFromLibrary(0)
        actionSheet(fragment, R.id.item_view_by)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // Choosing list item 1 in the view-by dialog sets AppSettings.viewBy to 1, and the page
        // list shows the last page first, A and B becoming B and A.
        settle { fragment.shown() == listOf("B", "A") }
        assertEquals(listOf("B", "A"), fragment.shown())
        assertEquals(1, AppSettings.viewBy)

        actionSheet(fragment, R.id.item_rename)
        enterText("Minutes")
        // The document id is read from the first shown page, so the renamed document is found
        // whichever page is on top.
        settle { Documents.scanFile(fragment.adapter.items[0].scanFileId!!)?.name == "Minutes" }
        assertEquals("Minutes", Documents.scanFile(fragment.adapter.items[0].scanFileId!!)?.name)

        actionSheet(fragment, R.id.item_rename)
        enterText("Q1/Q2")
        // The rename to "Q1/Q2" is stored as "Q1Q2" because the slash is dropped, so the test
        // waits for any name other than "Minutes" and then checks the exact result.
        settle { Documents.scanFile(fragment.adapter.items[0].scanFileId!!)?.name != "Minutes" }
        assertEquals("Q1Q2", Documents.scanFile(fragment.adapter.items[0].scanFileId!!)?.name)
    }

    @Test
    fun imagesPickedInTheGalleryAreAddedAfterTheDocumentsPages() {
        val id = Documents.addDocument("Album", listOf("A"))
        openFromLibrary(0)
        val photo = java.io.File(Documents.context.cacheDir, "photo.png")
        // A small 20 by 20 bitmap is written to the cache so the gallery result points at a real
        // image file.
        app.pdf2.FileUtils2.writeBitmap(android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888), photo, true)

        shadowOf(controller.get()).clickMenuItem(R.id.item_add_images)
        // The add-images menu item starts an activity for a result. Its request intent is answered
        // with an "images" list that holds one Image for the photo's path.
        val request = shadowOf(controller.get()).nextStartedActivityForResult.intent
        shadowOf(controller.get()).receiveResult(request, android.app.Activity.RESULT_OK, android.content.Intent()
            .putParcelableArrayListExtra("images", arrayListOf(com.darsh.multipleimageselect.models.Image(1, "photo", photo.path, true))))
        settle { Documents.pageNames(id).size == 2 }
        // The picked image is added after the existing page A, so the document grows from one page
        // to two.
        assertEquals(listOf("A", ""), Documents.pageNames(id))
    }

    @Test
    fun pasteTargetsCanBeSearched() {
        val source = Documents.addDocument("Source", listOf("S1"))
        Documents.addDocument("Target", listOf("T1"))
        Documents.addDocument("Other", listOf("O1"))
        // The source document is excluded from the paste targets, so of the three documents only
        // Target and Other are listed.
        val intent = android.content.Intent(Documents.context, PasteActivity::class.java)
            .putExtra(PasteActivity.exceptIdExtra, source)
            .putIntegerArrayListExtra(PasteActivity.pageIdsExtra, arrayListOf(1))
        val paste = Robolectric.buildActivity(PasteActivity::class.java, intent).setup().get()
        val adapter = paste.findViewById<RecyclerView>(R.id.rvPages).adapter as app.folders.ScanFileAdapter
        settle { adapter.itemCount == 2 }
        shadowOf(paste).clickMenuItem(R.id.item_search)
        // The query "Tar" narrows the two listed targets down to Target alone.
        paste.findViewById<androidx.appcompat.widget.SearchView>(R.id.search_view).setQuery("Tar", false)
        settle { adapter.currentList.map { it.scanFile.name } == listOf("Target") }
        assertEquals(listOf("Target"), adapter.currentList.map { it.scanFile.name })
    }

    @Test
    fun copyKeepsThePagesAndMoveTakesThem() {
        // The stored times make Source the newer document, and the test's row 0 opens Source, as
        // the assertions below show.
        val target = Documents.addDocument("Target", listOf("T1"), time = "2024-01-01 09:00:00.000")
        val source = Documents.addDocument("Source", listOf("S1", "S2"), time = "2024-01-02 09:00:00.000")
        val fragment = openFromLibrary(0)

        fun pasteFirstPageInto(button: Int) {
            fragment.isSelectMode = true
            fragment.adapter.toggleSelection(0)
            fragment.requireView().findViewById<View>(button).performClick()
            // The copy and move buttons start PasteActivity for a result, and its intent is used
            // to build the paste screen, whose first row is Target because Source is excluded.
            val intent = shadowOf(controller.get()).nextStartedActivityForResult.intent
            val paste = Robolectric.buildActivity(PasteActivity::class.java, intent).setup().get()
            val rv = paste.findViewById<RecyclerView>(R.id.rvPages)
            settle { rv.adapter!!.itemCount > 0 }
            rv.row(0).performClick()
            settle { paste.isFinishing }
            assertTrue(paste.isFinishing)
        }

        // Copying leaves Source's two pages in place and appends S1 after Target's own page.
        pasteFirstPageInto(R.id.btnCopy)
        assertEquals(listOf("S1", "S2"), Documents.pageNames(source))
        assertEquals(listOf("T1", "S1"), Documents.pageNames(target))

        // Moving takes S1 out of Source, leaving S2, and Target gets a second S1 after the copied
        // one.
        pasteFirstPageInto(R.id.btnMove)
        assertEquals(listOf("S2"), Documents.pageNames(source))
        assertEquals(listOf("T1", "S1", "S1"), Documents.pageNames(target))
    }
}
