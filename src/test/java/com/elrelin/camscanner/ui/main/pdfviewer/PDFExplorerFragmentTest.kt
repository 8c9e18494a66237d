/*
 * Tests the PDF explorer screen against PDFs written to the Documents folder and registered in a
 * fake media store, with all-files access granted by default. explorer() opens the screen through
 * navigation, and tab() switches the ViewPager2 to the All, Recent or Favourites list and returns
 * that tab's RecyclerView. Row helpers lay the list out, open a row's overflow menu and pick an
 * item, while enterText and the latest dialog answer prompts. Favourites and recents are written
 * and read straight through FavoritePdfRepository, blocking on Rx calls, so checks see the same
 * data the screen uses.
 */
package com.elrelin.camscanner.ui.main.pdfviewer

import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.data.FavoritePdfRepository
import app.pdf.ui.PdfFileAdapter
import com.elrelin.camscanner.room.entities.FavoritePDF
import com.elrelin.camscanner.room.entities.RecentPDF
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.camscanner.ui.viewpdf.PDFViewerActivity
import com.elrelin.pdf.camera.scanner.R
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import testing.FakeMediaStore
import testing.enterText
import testing.settle
import testing.writePdf
import java.io.File
import testing.shownFragment

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PDFExplorerFragmentTest {
    private lateinit var controller: ActivityController<MainScreenActivity>
    private lateinit var media: FakeMediaStore
    /**
     * The files live under external storage's Documents folder, and rename and duplicate
     * assertions build paths from it.
     */
    private val dir get() = File(Environment.getExternalStorageDirectory(), "Documents")
    private val repository get() = FavoritePdfRepository(androidx.test.core.app.ApplicationProvider.getApplicationContext())

    @Before
    fun setUp() {
        testing.freshDatabase()
        // The fake media store is installed before the screen starts, so the explorer's listing
        // sees the files added through media.addPdf.
        media = FakeMediaStore.install()
        testing.allowAllFilesAccess()
    }

    @After
    fun tearDown() {
        // Every test calls explorer(), which sets the controller that tearDown destroys.
        controller.pause().stop().destroy()
        testing.freshDatabase()
    }

    /**
     * Each file is written with one page, given a modified time that decides its place in the
     * newest-first list, and registered with the media store.
     */
    private fun devicePdf(name: String, modified: Long): File =
        writePdf(File(dir, name), 1).also { it.setLastModified(modified); media.addPdf(it) }

    private fun explorer(): PDFExplorerFragment {
        controller = Robolectric.buildActivity(MainScreenActivity::class.java).setup()
        controller.get().findNavController(R.id.nav_host_fragment).navigate(R.id.nav_pdf_viewer)
        settle { current() is PDFExplorerFragment }
        return current() as PDFExplorerFragment
    }

    private fun current(): Fragment? =
        controller.get().shownFragment()

    /** The list of tab [position] (0 All, 1 Recent, 2 Favourites), shown. */
    private fun tab(position: Int): RecyclerView {
        // setCurrentItem runs without smooth scrolling, so the tab's fragment is created at once,
        // and ViewPager2's fragment adapter tags each page fragment "f" plus its position.
        val pager = current()!!.requireView().findViewById<ViewPager2>(R.id.viewPager2)
        pager.setCurrentItem(position, false)
        settle { current()!!.childFragmentManager.findFragmentByTag("f$position")?.view != null }
        return current()!!.childFragmentManager.findFragmentByTag("f$position")!!.requireView().findViewById(R.id.rvPDFFile)
    }

    private fun RecyclerView.names(): List<String> = (adapter as PdfFileAdapter).currentList.map { it.name }

    private fun RecyclerView.waitFor(expected: List<String>) {
        settle { names() == expected }
        assertEquals(expected, names())
    }

    private fun RecyclerView.row(position: Int): View {
        // The list is measured and laid out at a fixed 1080 by 4000 size so that view holders
        // exist for the rows before one is looked up by position.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun RecyclerView.menu(position: Int, itemId: Int) {
        row(position).findViewById<View>(R.id.imgMore).performClick()
        // The tab fragment is matched by the identity of its RecyclerView, so the menu of the
        // right tab is clicked even when several tabs are created.
        val tab = current()!!.childFragmentManager.fragments.single { it.view?.findViewById<View>(R.id.rvPDFFile) === this }
        // clickPopupItem gets the tab fragment, the name "popupMenu" and the item id, and picks
        // that item in the row menu just opened.
        testing.clickPopupItem(tab, "popupMenu", itemId)
    }

    @Test
    fun listsDevicePdfsNewestFirstWithDateSizeAndStar() {
        // The second file has the larger modified time, so it is listed first.
        devicePdf("old.pdf", 1_000_000_000_000)
        devicePdf("new.pdf", 1_700_000_000_000)
        repository.addFavorite(FavoritePDF(path = File(dir, "old.pdf").path, favoriteTime = "t")).subscribeOn(Schedulers.io()).blockingGet()
        explorer()

        val all = tab(0)
        all.waitFor(listOf("new.pdf", "old.pdf"))
        // Only old.pdf is a favourite: the star is hidden on the first row, new.pdf, and shown on
        // the second row, old.pdf.
        assertEquals(View.INVISIBLE, all.row(0).findViewById<View>(R.id.imvStar).visibility)
        assertEquals(View.VISIBLE, all.row(1).findViewById<View>(R.id.imvStar).visibility)
        // The size column shows the file length formatted by FileUtils2.formatFileSize.
        assertEquals(app.pdf2.FileUtils2.formatFileSize(File(dir, "new.pdf").length()), all.row(0).findViewById<android.widget.TextView>(R.id.tvSize).text)
        tab(2).waitFor(listOf("old.pdf"))
    }

    @Test
    fun addsAndRemovesFavouriteFromARow() {
        devicePdf("a.pdf", 1_000)
        explorer()
        val all = tab(0)
        all.waitFor(listOf("a.pdf"))

        // Adding the favourite from the All tab's menu makes the file appear in the Favourites
        // tab, and removing it there empties both the tab and the repository.
        all.menu(0, R.id.item_add_fav)
        tab(2).waitFor(listOf("a.pdf"))
        tab(2).menu(0, R.id.item_remove_fav)
        tab(2).waitFor(emptyList())
        assertEquals(0, repository.getFavorites().subscribeOn(Schedulers.io()).blockingFirst().size)
    }

    @Test
    fun favouriteOfAVanishedFileIsPurged() {
        devicePdf("a.pdf", 1_000)
        // This favourite points at a path with no file, so loading the list removes it from the
        // repository and only a.pdf is listed.
        repository.addFavorite(FavoritePDF(path = "/gone/b.pdf", favoriteTime = "t")).subscribeOn(Schedulers.io()).blockingGet()
        explorer()
        tab(0).waitFor(listOf("a.pdf"))
        settle { repository.getFavorites().subscribeOn(Schedulers.io()).blockingFirst().isEmpty() }
        assertTrue(repository.getFavorites().subscribeOn(Schedulers.io()).blockingFirst().isEmpty())
    }

    @Test
    fun recentsMatchTheListAndClear() {
        val a = devicePdf("a.pdf", 1_000)
        // Only the recent entry whose file exists is listed, so the one for the missing c.pdf does
        // not appear in the Recent tab.
        repository.insertRecent(RecentPDF(null, a.path, 5)).subscribeOn(Schedulers.io()).blockingGet()
        repository.insertRecent(RecentPDF(null, "/gone/c.pdf", 6)).subscribeOn(Schedulers.io()).blockingGet()
        val fragment = explorer()
        tab(1).waitFor(listOf("a.pdf"))

        // A row opens the viewer on the file's path.
        tab(1).row(0).performClick()
        // The tap opens PDFViewerActivity for a result, with the file's path in the "file_path"
        // extra.
        val open = shadowOf(fragment.requireActivity()).nextStartedActivityForResult.intent
        assertEquals(PDFViewerActivity::class.java.name, open.component!!.className)
        assertEquals(a.path, open.getStringExtra("file_path"))

        fragment.requireView().findViewById<View>(R.id.btnMenu).performClick()
        // Clear recent is picked from the screen's own overflow popup, "popupMore", and must empty
        // the Recent tab.
        testing.clickPopupItem(fragment, "popupMore", R.id.item_clear_recent)
        tab(1).waitFor(emptyList())
    }

    @Test
    fun renamesDuplicatesAndDeletesAfterConfirmation() {
        devicePdf("report.pdf", 1_000)
        explorer()
        val all = tab(0)
        all.waitFor(listOf("report.pdf"))
        all.menu(0, R.id.item_add_fav)
        tab(2).waitFor(listOf("report.pdf"))

        // Rename: the favourite follows the new path; the list reloads from the media store, which
        // (like the media scanner) already knows the new path.
        media.addPdf(File(dir, "summary.pdf"))
        tab(0).menu(0, R.id.item_pdf_rename)
        enterText("summary")
        assertFalse(File(dir, "report.pdf").exists())
        val summary = File(dir, "summary.pdf")
        assertTrue(summary.exists())
        settle { repository.findFavoriteByPath(summary.path) != null }
        tab(0).waitFor(listOf("summary.pdf"))

        // Duplicate under the suggested "name (n)".
        tab(0).menu(0, R.id.item_pdf_duplicate)
        // The suggested name for the first copy adds " (1)" to the base name without its
        // extension.
        assertEquals("summary (1)", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edtInputText).text.toString())
        enterText("summary (1)")
        // The duplicate is checked by having the same length as the original file.
        assertEquals(summary.length(), File(dir, "summary (1).pdf").length())

        // Delete asks first: cancel keeps the file, delete removes it and its favourite.
        tab(0).menu(0, R.id.item_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // After cancel, the looper is idled so that any pending delete would run before the file
        // is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(summary.exists())
        tab(0).menu(0, R.id.item_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming deletes the file, and its favourite goes too, so both are awaited separately.
        settle { !summary.exists() }
        assertFalse(summary.exists())
        settle { repository.findFavoriteByPath(summary.path) == null }
        assertEquals(null, repository.findFavoriteByPath(summary.path))
    }

    @Test
    fun gridModeIsRemembered() {
        explorer()
        // The grid item sets AppSettings.showGridPdf to true and switches the list to a
        // GridLayoutManager. The linear item sets the setting back to false.
        shadowOf(controller.get()).clickMenuItem(R.id.item_grid)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(true, app.pdf2.AppSettings.showGridPdf)
        assertTrue(tab(0).layoutManager is androidx.recyclerview.widget.GridLayoutManager)
        shadowOf(controller.get()).clickMenuItem(R.id.item_linear)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(false, app.pdf2.AppSettings.showGridPdf)
    }

    @Test
    fun sharesThroughTheFileProviderAndPinsAShortcut() {
        val a = devicePdf("a.pdf", 1_000)
        explorer()
        tab(0).waitFor(listOf("a.pdf"))

        tab(0).menu(0, R.id.item_pdf_share)
        // The share item starts a chooser, and the real ACTION_SEND intent is inside its
        // EXTRA_INTENT.
        val send = shadowOf(controller.get()).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/pdf", send.type)
        val stream = send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)!!
        assertEquals("com.elrelin.pdf.camera.scanner.provider", stream.authority)
        // The stream URI belongs to the app's file provider, and reading it through the content
        // resolver yields as many bytes as the file holds.
        assertEquals(a.length(), controller.get().contentResolver.openInputStream(stream)!!.use { it.readBytes().size.toLong() })

        tab(0).menu(0, R.id.item_pdf_shortcut)
        // The pin request shows up among ShortcutManager's pinned shortcuts, and the single
        // shortcut's intent carries the file's path in "file_path".
        val pinned = controller.get().getSystemService(android.content.pm.ShortcutManager::class.java).pinnedShortcuts
        assertEquals(a.path, pinned.single().intent!!.getStringExtra("file_path"))
    }

    @Test
    fun withoutAllFilesAccessAsksAndOpensItsSettings() {
        // With access refused, opening the explorer shows a prompt whose positive button starts
        // the all-files-access settings screen for the app's own package.
        testing.allowAllFilesAccess(false)
        val fragment = explorer()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val settings = shadowOf(fragment.requireActivity()).nextStartedActivityForResult
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)
        assertEquals("package:com.elrelin.pdf.camera.scanner", settings.intent.dataString)
    }
}
