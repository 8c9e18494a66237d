/*
 * Drives the main library screen (ScanFileFragment) under Robolectric, with folders and documents
 * written straight into the Room database on an IO thread before the activity starts. start()
 * builds MainScreenActivity and waits for the fragment the navigation host shows first, and
 * waitFor polls the adapter's rows until they match. Row clicks, popup items and dialog buttons
 * are fired through Robolectric shadows after forcing a layout, so view holders exist. The tests
 * cover folder navigation, folder create, rename and delete, stored sort order and search,
 * selection delete, moving into a folder through PasteWithFolderActivity, and saving pages to the
 * gallery.
 */
package com.elrelin.camscanner.ui.main.scanFile

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Folder
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.room.entities.ScanFileWithDetail
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.camscanner.ui.selectcopy.PasteWithFolderActivity
import com.elrelin.pdf.camera.scanner.R
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import testing.enterText
import testing.settle
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ScanFileFragmentTest {
    private lateinit var controller: ActivityController<MainScreenActivity>
    /**
     * Read through the getter on each use, so calls after freshDatabase reach the current
     * instance.
     */
    private val db: AppDatabase get() = AppDatabase.getInstance(androidx.test.core.app.ApplicationProvider.getApplicationContext())

    @Before
    fun setUp() = testing.freshDatabase()

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        testing.freshDatabase()
    }

    /**
     * Runs the block on the IO scheduler and blocks for its result, keeping DAO calls off the main
     * thread, which Room rejects by default.
     */
    private fun <T : Any> background(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

    /**
     * The default parent of -1 is the level the library shows on start, as the root-level tests
     * rely on.
     */
    private fun addFolder(name: String, parent: Long = -1): Long = background { db.folderDao().insert(Folder(name = name, parent = parent)) }

    /**
     * Creation and update time are set to the same value, so the create and modify sorts give the
     * same order; one page is added for each document.
     */
    private fun addDocument(name: String, time: String, parent: Long = -1): Int = background {
        val id = db.scanFileDao().insertSync(ScanFile(name = name, scanFileFolder = name, createAt = time, updateAt = time, parent = parent)).toInt()
        db.pageDao().insertPages(listOf(Page(scanFileId = id, pageFolder = "p1", index = 1, updateAt = time, scanned = "scanned.png")))
        id
    }

    private fun start(): ScanFileFragment {
        controller = Robolectric.buildActivity(MainScreenActivity::class.java).setup()
        // The library is the screen shown on start, so no navigation is needed, only a wait until
        // it is attached.
        settle { fragmentOrNull() != null }
        return fragmentOrNull()!!
    }

    /**
     * Each cast is nullable so settle can poll this before the host or its fragment exists.
     */
    private fun fragmentOrNull(): ScanFileFragment? =
        (controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment)
            ?.childFragmentManager?.primaryNavigationFragment as? ScanFileFragment

    /** Names of the rows, folders as "[name]", padding cells left out. */
    private fun ScanFileFragment.shown(): List<String> = adapter.currentList.mapNotNull {
        when (it) {
            is Folder -> "[${it.name}]"
            is ScanFileWithDetail -> it.scanFile.name
            else -> null
        }
    }

    /**
     * The assertion after settle makes the test fail with both lists shown if they still differ.
     */
    private fun ScanFileFragment.waitFor(expected: List<String>) {
        settle { shown() == expected }
        assertEquals(expected, shown())
    }

    private fun ScanFileFragment.rowView(position: Int): View {
        val rv = requireView().findViewById<RecyclerView>(R.id.rvScanFile)
        // A tall exact layout gives every row of these small lists a view holder before one is
        // looked up by position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * The popup's listener is invoked directly through its shadow instead of clicking a menu view.
     */
    private fun clickFolderMenu(fragment: ScanFileFragment, position: Int, itemId: Int) {
        fragment.rowView(position).findViewById<View>(R.id.imvFolderMenu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
    }

    @Test
    fun showsFoldersOfRootThenDocuments() {
        val bills = addFolder("Bills")
        addDocument("Letter", "2024-01-01 10:00:00.000")
        // Inside sits in Bills, so the root shows only Bills and Letter, with the folder row
        // first.
        addDocument("Inside", "2024-01-01 10:00:00.000", parent = bills)
        val fragment = start()
        fragment.waitFor(listOf("[Bills]", "Letter"))

        // Open the folder, then go up again.
        fragment.rowView(0).performClick()
        fragment.waitFor(listOf("Inside"))
        // Back from inside a folder returns to the parent level rather than leaving the screen.
        controller.get().onBackPressed()
        fragment.waitFor(listOf("[Bills]", "Letter"))
    }

    @Test
    fun createsRenamesAndDeletesFolder() {
        val fragment = start()
        shadowOf(controller.get()).clickMenuItem(R.id.item_create_folder)
        // enterText supplies the folder name, and the new folder appears at the root.
        enterText("Receipts")
        fragment.waitFor(listOf("[Receipts]"))

        clickFolderMenu(fragment, 0, R.id.item_rename_folder)
        enterText("Taxes")
        fragment.waitFor(listOf("[Taxes]"))

        // A document is placed inside the folder so the delete below can be checked for what it
        // does to its contents.
        addDocument("Form", "2024-01-01 10:00:00.000", parent = (fragment.adapter.currentList[0] as Folder).id!!)
        clickFolderMenu(fragment, 0, R.id.item_delete_folder)
        confirm()
        fragment.waitFor(emptyList())
        // Deleting the folder also removed the document that was in it.
        assertEquals(0, background { db.scanFileDao().count() })
    }

    @Test
    fun sortsPersistentlyAndSearches() {
        // Creation times make Gamma newest and Alpha oldest, the reverse of name order, so
        // newest-first reads Gamma, Beta, Alpha.
        addDocument("Beta", "2024-01-02 10:00:00.000")
        addDocument("Alpha", "2024-01-01 10:00:00.000")
        addDocument("Gamma", "2024-01-03 10:00:00.000")
        val fragment = start()
        fragment.waitFor(listOf("Gamma", "Beta", "Alpha"))

        // Each sort changes the order, so that each wait sees its own query's rows.
        shadowOf(controller.get()).clickMenuItem(R.id.item_sort_name_az)
        fragment.waitFor(listOf("Alpha", "Beta", "Gamma"))
        shadowOf(controller.get()).clickMenuItem(R.id.item_sort_create_desc)
        fragment.waitFor(listOf("Gamma", "Beta", "Alpha"))
        // The chosen sort is stored in AppSettings, not only applied to the list.
        assertEquals(2, app.pdf2.AppSettings.sortScanFileBy)
        shadowOf(controller.get()).clickMenuItem(R.id.item_sort_modify_asc)
        // Modify times equal creation times here, so oldest-modified-first gives Alpha, Beta,
        // Gamma.
        fragment.waitFor(listOf("Alpha", "Beta", "Gamma"))

        shadowOf(controller.get()).clickMenuItem(R.id.item_search)
        // Only Gamma contains "mm".
        controller.get().findViewById<SearchView>(R.id.searchView).setQuery("mm", false)
        fragment.waitFor(listOf("Gamma"))
        // Leaving search restores the full list in the last chosen sort order.
        fragment.goBackToolbar()
        fragment.waitFor(listOf("Alpha", "Beta", "Gamma"))
    }

    @Test
    fun selectsAndDeletesDocument() {
        addDocument("Keep", "2024-01-02 10:00:00.000")
        val dropId = addDocument("Drop", "2024-01-01 10:00:00.000")
        val fragment = start()
        fragment.waitFor(listOf("Keep", "Drop"))

        shadowOf(controller.get()).clickMenuItem(R.id.item_select)
        assertTrue(fragment.isSelectMode)
        // Row 1 is Drop, the older document, under the default newest-first order.
        fragment.rowView(1).performClick()
        assertEquals(1, fragment.adapter.getSelectedCount())
        fragment.requireView().findViewById<View>(R.id.btnDelete).performClick()
        confirm()
        fragment.waitFor(listOf("Keep"))
        // Selection mode ends once the delete is done.
        assertFalse(fragment.isSelectMode)
        assertTrue(background { db.scanFileDao().getScanFiles(listOf(dropId)) }.isEmpty())
    }

    @Test
    fun movesDocumentIntoFolder() {
        val target = addFolder("Archive")
        val docId = addDocument("Contract", "2024-01-01 10:00:00.000")
        val fragment = start()
        fragment.waitFor(listOf("[Archive]", "Contract"))

        shadowOf(controller.get()).clickMenuItem(R.id.item_select)
        // selectAll also covers the folder row, yet only the document's id is passed on below.
        fragment.adapter.selectAll()
        fragment.requireView().findViewById<View>(R.id.btnMore).performClick()
        val more = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(more).onMenuItemClickListener.onMenuItemClick(more.menu.findItem(R.id.item_move))
        // The fragment starts the picker for a result; Robolectric does not launch it, so the same
        // intent is used to build it by hand.
        val intent = shadowOf(controller.get()).nextStartedActivityForResult.intent
        assertEquals(arrayListOf(docId), intent.getIntegerArrayListExtra(PasteWithFolderActivity.EXTRA_SCAN_FILE_ID_LIST))

        // The picker opens at the root; enter the folder and move there.
        val paste = Robolectric.buildActivity(PasteWithFolderActivity::class.java, intent).setup().get()
        val rv = paste.findViewById<RecyclerView>(R.id.rvScanFile)
        settle { rv.adapter!!.itemCount > 0 }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        // Row 0 of the picker is the Archive folder; clicking it enters that folder.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The picker's title names Archive once it is inside it.
        settle { paste.supportActionBar?.title?.contains("Archive") == true }
        paste.findViewById<View>(R.id.tvMove).performClick()
        settle { paste.isFinishing }
        assertTrue(paste.isFinishing)
        // The document's parent is now the Archive folder's id.
        assertEquals(target, background { db.scanFileDao().getScanFile(docId) }.parent)
    }

    @Test
    fun savesPngPagesToTheGalleryAsPng() {
        // The fake media store is installed before the save so the saved images can be queried
        // from it.
        val media = testing.FakeMediaStore.install()
        testing.Documents.addDocument("Scan", listOf("A"))
        val fragment = start()
        fragment.waitFor(listOf("Scan"))

        shadowOf(controller.get()).clickMenuItem(R.id.item_select)
        fragment.adapter.selectAll()
        fragment.requireView().findViewById<View>(R.id.btnMore).performClick()
        val more = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(more).onMenuItemClickListener.onMenuItemClick(more.menu.findItem(R.id.item_save_to_gallery))
        // The end of selection mode is taken as the sign that the save has finished.
        settle { !fragment.isSelectMode }
        val columns = arrayOf(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, android.provider.MediaStore.MediaColumns.MIME_TYPE)
        val saved = media.query(android.provider.MediaStore.Images.Media.getContentUri("external_primary"), columns, null, null, null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) to c.getString(1) else null }.toList() }
        // Exactly one image is saved, named from the document and page, and stored as PNG.
        assertEquals(listOf("Scan_1_A.png" to "image/png"), saved)
    }
}
