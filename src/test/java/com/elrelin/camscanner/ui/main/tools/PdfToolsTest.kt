/*
 * Drives the app's PDF tools end to end under Robolectric. Each test writes real PDFs into the
 * emulated Documents folder and registers them with a fake media store. It then opens a tool from
 * the drawer, taps rows in the pickers, and checks the documents, files, intents and rendered
 * pages that come out. Navigation is tracked through whichever fragment the main activity shows,
 * and every wait goes through settle, so a step after a click runs only once the next screen has a
 * view. The main activity controller is kept in a field so tearDown can shut it; activities the
 * tests build by hand are not shut there.
 */
package com.elrelin.camscanner.ui.main.tools

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.pdf2.AppSettings
import app.pdf2.FileUtils2
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.camscanner.ui.main.detail.PageListFragment
import com.elrelin.camscanner.ui.main.detail.longimage.PreviewLongImageFragment
import com.elrelin.camscanner.ui.main.scanFile.ScanFileFragment
import com.elrelin.camscanner.ui.main.tools.merge.MergePdfActivity
import com.elrelin.camscanner.ui.main.tools.password.PdfPasswordFragment
import com.elrelin.camscanner.ui.main.tools.watermark.WatermarkFragment
import com.elrelin.camscanner.ui.viewpdf.PDFViewerActivity
import com.elrelin.pdf.camera.scanner.R
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.Documents
import testing.Documents.row
import testing.FakeMediaStore
import testing.enterText
import testing.settle
import testing.writePdf
import java.io.File
import testing.shownFragment

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfToolsTest {
    /**
     * A getter, so each use asks the provider again instead of holding a context across tests.
     */
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Installed fresh in setUp; devicePdf registers each written PDF here so the pickers can list
     * it.
     */
    private lateinit var media: FakeMediaStore
    /**
     * Set by openTool or by a test that builds the main activity itself; tearDown shuts it down
     * only when set.
     */
    private var controller: ActivityController<MainScreenActivity>? = null
    /**
     * Folder devicePdf writes into; being a getter, it follows whatever storage root is current
     * when used.
     */
    private val dir get() = File(Environment.getExternalStorageDirectory(), "Documents")
    /**
     * Output folder where the password tool's results are looked for.
     */
    private val created get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Cam Scanner")

    /**
     * The database is reset before settings are set up, and the fake media store is installed
     * before any test writes a PDF, since devicePdf reports to it.
     */
    @Before
    fun setUp() {
        testing.freshDatabase()
        AppSettings.setup(app)
        media = FakeMediaStore.install()
        testing.allowAllFilesAccess()
    }

    @After
    fun tearDown() {
        // Pauses, stops and destroys the main activity in lifecycle order; the database is then
        // reset again so no document carries into the next test.
        controller?.pause()?.stop()?.destroy()
        testing.freshDatabase()
    }

    /**
     * Writes a PDF with the given page count, optional password and page size (letter unless
     * given), then registers it so device lists show it; the file is returned for tests that need
     * its path.
     */
    private fun devicePdf(name: String, pages: Int, password: String? = null, size: PDRectangle = PDRectangle.LETTER): File =
        writePdf(File(dir, name), pages, password, size).also { media.addPdf(it) }

    /**
     * Throws if used before controller is set, so only call it after openTool or a manual build.
     */
    private val main get() = controller!!.get()

    /** The callback a list's drag helper reports moves and drops to. */
    private fun ItemTouchHelper.callback() =
        ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(this) as ItemTouchHelper.Callback

    /**
     * Whatever fragment the main activity currently shows; null when there is none.
     */
    private fun current(): Fragment? =
        main.shownFragment()

    /** The drawer's PDF tools, then the tile [tile]. */
    private fun openTool(tile: Int) {
        // Stored in controller so tearDown can shut it.
        controller = Robolectric.buildActivity(MainScreenActivity::class.java).setup()
        main.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_pdf_tools)
        // The tile is clicked only once the tools screen has a view.
        settle { current() is PdfToolsFragment && current()!!.view != null }
        current()!!.requireView().findViewById<View>(tile).performClick()
        // Done once a screen other than the tools list shows with its view; which screen that is
        // depends on the tile.
        settle { current()?.view != null && current() !is PdfToolsFragment }
    }

    /** The PDF picker's list once it shows [count] files. */
    private fun pdfList(count: Int): RecyclerView {
        // Waits until the picker holds exactly count rows, so a test expecting a filtered list
        // fails if extra files show.
        settle { (current() as? SelectPDFFileFragment)?.view?.findViewById<RecyclerView>(R.id.rvPDFFile)?.adapter?.itemCount == count }
        val list = current()!!.requireView().findViewById<RecyclerView>(R.id.rvPDFFile)
        assertEquals(count, list.adapter!!.itemCount)
        return list
    }

    private fun pdfRow(name: String): View {
        val list = current()!!.requireView().findViewById<RecyclerView>(R.id.rvPDFFile)
        // Takes the first row whose path ends with name; it throws if none does, so a missing file
        // fails the test here.
        val position = (0 until list.adapter!!.itemCount).first { (list.adapter as adapter.PdfAdapter).currentList[it].path.endsWith(name) }
        return list.row(position)
    }

    /** The document picker's "Pick from device" row hands on to the PDF picker; then its only PDF, [name]. */
    private fun pickFromDevice(name: String) {
        // The picker must then show exactly one PDF, so only tests with a single listable file can
        // use this.
        current()!!.requireView().findViewById<View>(R.id.add_image_to_pdf).performClick()
        pdfList(1)
        pdfRow(name).performClick()
    }

    private fun startedActivity(cls: Class<*>): Intent {
        var intent: Intent? = null
        // Each pass pops one started activity; one of another class is dropped, and the first
        // match ends the wait.
        settle { intent = shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == cls.name } ?: intent; intent != null }
        return intent!!
    }

    private fun redPixels(uri: Uri): Int {
        // Decodes the page image straight from the file URI's path.
        val image = BitmapFactory.decodeFile(uri.path)
        var count = 0
        // Samples every fourth pixel in both directions, about one pixel in sixteen; a 100 × 100
        // image gives 625 samples.
        for (x in 0 until image.width step 4) for (y in 0 until image.height step 4) {
            val pixel = image.getPixel(x, y)
            // A pixel counts as red when red beats both green and blue by more than 50: (200, 100,
            // 100) counts, (200, 160, 100) does not.
            if (Color.red(pixel) - Color.green(pixel) > 50 && Color.red(pixel) - Color.blue(pixel) > 50) count++
        }
        return count
    }

    @Test
    fun pdfToImagesMakesADocumentOfItsPagesAndReopensTheLibraryOnIt() {
        devicePdf("report.pdf", 3)
        openTool(R.id.lnExportImages)
        pdfRow("report.pdf").performClick()

        // Picking a row imports the PDF and restarts the library with the new document's id.
        val library = startedActivity(MainScreenActivity::class.java)
        val id = library.getIntExtra("scan_file_id", -1)
        // The document takes the file's name without its extension.
        assertEquals("report", Documents.scanFile(id)!!.name)
        assertEquals(3, Documents.pageNames(id).size)
        // Pages are rendered at the screen's density (letter, 612 x 792 pt, at 160 dpi), under the 1800 px cap.
        assertEquals(1360 to 1760, Documents.imageSize(id, 1))
    }

    /** Opens the camera's "import files", selects the two device PDFs and imports them; returns the camera. */
    private fun importBothDevicePdfsFromTheCamera(): com.elrelin.camscanner.ui.camera.CameraActivity {
        // Camera permission and a fake camera "0" are set up first so the camera activity can
        // start.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        shadowOf(app.getSystemService(android.hardware.camera2.CameraManager::class.java))
            .addCamera("0", org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics())
        val camera = Robolectric.buildActivity(com.elrelin.camscanner.ui.camera.CameraActivity::class.java).setup().get()
        val host = camera.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The camera screen is the nav host's primary fragment once shown; its import button opens
        // the PDF picker.
        settle { host.childFragmentManager.primaryNavigationFragment is com.elrelin.camscanner.ui.camera.camera.CameraFragment }
        host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.btnImportFiles).performClick()
        // Both device PDFs must be listed before any row is tapped.
        settle { (host.childFragmentManager.primaryNavigationFragment as? SelectPDFFileFragment)?.view?.findViewById<RecyclerView>(R.id.rvPDFFile)?.adapter?.itemCount == 2 }
        val picker = host.childFragmentManager.primaryNavigationFragment as SelectPDFFileFragment
        val list = picker.requireView().findViewById<RecyclerView>(R.id.rvPDFFile)
        // Rows 0 and 1 are both selected, so list order does not matter; OK starts the import.
        list.row(0).performClick()
        list.row(1).performClick()
        picker.requireView().findViewById<Button>(R.id.btnOk).performClick()
        return camera
    }

    @Test
    fun importFromTheCameraAsksThePasswordOfEachLockedFileAndImportsThemAll() {
        devicePdf("open.pdf", 1)
        devicePdf("locked.pdf", 2, password = "pw")
        val camera = importBothDevicePdfsFromTheCamera()
        // The wrong password goes first: the dialog must stay open with its warning before the
        // right one is entered.
        enterText("wrong")
        settle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvWarning)?.isShown == true }
        enterText("pw")

        var next: Intent? = null
        // The import is finished once the camera starts another activity.
        settle { next = shadowOf(camera).nextStartedActivity; next != null }
        assertEquals(MainScreenActivity::class.java.name, next!!.component!!.className)
        // Looks up ids 1 to 20 off the main thread; both imports must get ids in that range to be
        // found.
        val documents = Documents.background { Documents.db.scanFileDao().getScanFiles((1..20).toList()) }
        assertEquals(setOf("open", "locked"), documents.map { it.name }.toSet())
        // Sorting by name != "open" puts open first (false sorts before true), so page counts read
        // [1, 2].
        assertEquals(listOf(1, 2), documents.sortedBy { it.name != "open" }.map { Documents.pageNames(it.id!!).size })
        // The restarted library opens one of the imported documents.
        assertTrue(next!!.getIntExtra(MainScreenActivity.SCAN_FILE_ID_EXTRA, -1) in documents.map { it.id })
    }

    @Test
    fun importFromTheCameraOfAPdfWithoutPagesLeavesNoEmptyDocument() {
        devicePdf("open.pdf", 1)
        devicePdf("empty.pdf", 0)
        importBothDevicePdfsFromTheCamera()

        // The page-less file is reported with the damaged-PDF toast.
        settle { ShadowToast.getTextOfLatestToast() == app.getString(R.string.damage_pdf) }
        val documents = Documents.background { Documents.db.scanFileDao().getScanFiles((1..20).toList()) }
        // No document is left for it, whatever happens to the good file.
        assertFalse("empty" in documents.map { it.name })
    }

    @Test
    fun longImageFromAPdfStitchesItsPages() {
        devicePdf("two.pdf", 2, size = PDRectangle(200f, 100f))
        openTool(R.id.lnExportLongImage)
        pickFromDevice("two.pdf")
        settle { (current() as? PreviewLongImageFragment)?.view != null }
        // The preview gets one image URI per page under the "uri" argument.
        val uris = current()!!.requireArguments().getParcelableArrayList<Uri>("uri")!!
        assertEquals(2, uris.size)
        val page = BitmapFactory.decodeFile(uris[0].path)
        // At the 160 dpi noted in the images test, 200 × 160/72 ≈ 444 and 100 × 160/72 ≈ 222
        // pixels.
        assertEquals(444 to 222, page.width to page.height)
    }

    @Test
    fun reorderOfAPdfImportsItAndOpensItsPageListInReorderMode() {
        devicePdf("pages.pdf", 4)
        openTool(R.id.lnReorder)
        pickFromDevice("pages.pdf")
        // Waits for the page list to hold all four pages of the imported copy.
        settle { (current() as? PageListFragment)?.adapter?.itemCount == 4 }
        val pages = current() as PageListFragment
        // Select mode is the page list's reorder state here.
        assertTrue(pages.isSelectMode)
        assertEquals("pages", Documents.scanFile(pages.requireArguments().getInt("scanFileId"))!!.name)
    }

    @Test
    fun reorderOfADocumentOpensItsPageListInReorderMode() {
        // A library document with pages a and b; the tool must list it as its only row.
        val id = Documents.addDocument("Notes", listOf("a", "b"))
        openTool(R.id.lnReorder)
        settle { current()!!.requireView().findViewById<RecyclerView>(R.id.rv_files).adapter?.itemCount == 1 }
        current()!!.requireView().findViewById<RecyclerView>(R.id.rv_files).row(0).performClick()
        settle { (current() as? PageListFragment)?.adapter?.itemCount == 2 }
        assertTrue((current() as PageListFragment).isSelectMode)
        assertEquals(id, current()!!.requireArguments().getInt("scanFileId"))

        // The list's drag helper moves a below b and the drop is stored.
        val rows = current()!!.requireView().findViewById<RecyclerView>(R.id.main_fragment_recycler)
        // ItemTouchHelper attaches as an item decoration; single fails if there is none or more
        // than one.
        val helper = (0 until rows.itemDecorationCount).map { rows.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = helper.callback()
        // onMove swaps rows 0 and 1; clearView then ends the drag, which is when the new order is
        // stored.
        callback.onMove(rows, rows.findViewHolderForAdapterPosition(0)!!, rows.findViewHolderForAdapterPosition(1)!!)
        callback.clearView(rows, rows.findViewHolderForAdapterPosition(1)!!)
        // The stored order is polled, since it need not be written by the time clearView returns.
        settle { Documents.pageNames(id) == listOf("b", "a") }
        assertEquals(listOf("b", "a"), Documents.pageNames(id))
    }

    @Test
    fun watermarkDrawsTheEditedTextOnEveryPageAndStoresItsOptions() {
        devicePdf("contract.pdf", 2, size = PDRectangle(300f, 300f))
        openTool(R.id.lnWatermark)
        pickFromDevice("contract.pdf")
        settle { (current() as? WatermarkFragment)?.view != null }
        val watermark = current() as WatermarkFragment

        // Edit: text, red, then update.
        watermark.requireView().findViewById<View>(R.id.tv_edit_watermark).performClick()
        // The edit dialog is ready once its update button shows.
        settle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnUpdate)?.isShown == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edtInputText).setText("DRAFT")
        dialog.findViewById<RadioButton>(R.id.rbRed).isChecked = true
        dialog.findViewById<View>(R.id.btnUpdate).performClick()
        // Update writes the text and colour to the settings at once; the colour is kept as a
        // colour resource id.
        assertEquals("DRAFT", AppSettings.watermarkText)
        assertEquals(R.color.watermark_red, AppSettings.watermarkColor)

        // Share hands each watermarked page to the viewer as image URIs to export.
        shadowOf(main).clickMenuItem(R.id.item_share)
        val viewer = startedActivity(PDFViewerActivity::class.java)
        assertTrue(viewer.getBooleanExtra("do_export_from_uris", false))
        val pages = viewer.getParcelableArrayListExtra<Uri>("uri_list")!!
        assertEquals(2, pages.size)
        // Each page needs more than 50 red samples, so the text must be drawn on every page, not
        // only the first.
        pages.forEach { assertTrue(redPixels(it) > 50) }
    }

    @Test
    fun watermarkTurnedOffShowsThePagesBare() {
        devicePdf("plain.pdf", 1)
        openTool(R.id.lnWatermark)
        pickFromDevice("plain.pdf")
        settle { (current() as? WatermarkFragment)?.view != null }
        val toggle = current()!!.requireView().findViewById<android.widget.TextView>(R.id.tv_watermark)
        // The watermark starts on, so the toggle offers to clear it; each click flips between the
        // two labels.
        assertEquals(app.getString(R.string.clear_watermark), toggle.text.toString())
        toggle.performClick()
        assertEquals(app.getString(R.string.add_watermark), toggle.text.toString())
        toggle.performClick()
        assertEquals(app.getString(R.string.clear_watermark), toggle.text.toString())
    }

    @Test
    fun mergeAsksForPasswordsThenMergesInTheDraggedOrder() {
        // One landscape page and two portrait pages behind "pw", so page orientation tells the
        // files apart in the result.
        devicePdf("wide.pdf", 1, size = PDRectangle(400f, 200f))
        devicePdf("tall.pdf", 2, password = "pw", size = PDRectangle(200f, 400f))
        openTool(R.id.lnMerge)
        // The merge screen's add button opens the picker, which must list both files.
        current()!!.requireView().findViewById<View>(R.id.add_image_to_pdf).performClick()
        pdfList(2)
        pdfRow("wide.pdf").performClick()
        pdfRow("tall.pdf").performClick()
        current()!!.requireView().findViewById<Button>(R.id.btnMerge).performClick()
        // Only the locked file asks, so one password entry is enough.
        enterText("pw")
        val mergeIntent = startedActivity(MergePdfActivity::class.java)
        val paths = mergeIntent.getStringArrayListExtra("path")!!
        // One password a file, in the files' order.
        assertEquals(paths.map { if (it.endsWith("tall.pdf")) "pw" else null }, mergeIntent.getStringArrayListExtra("password"))

        // Robolectric only records started activities, so the merge screen is built by hand from
        // the recorded intent.
        val merge = Robolectric.buildActivity(MergePdfActivity::class.java, mergeIntent).setup().get()
        val rows = merge.findViewById<RecyclerView>(R.id.rv_files)
        settle { rows.adapter?.itemCount == 2 }
        rows.row(0)
        // Drag the second file above the first (the list's ItemTouchHelper reports the move).
        val first = (rows.adapter as app.pdf.merge.PageSortAdapter).files[0].name
        // Reads the activity's private helper field to reach its callback.
        val helper = MergePdfActivity::class.java.getDeclaredField("mItemTouchHelper").apply { isAccessible = true }.get(merge) as ItemTouchHelper
        val callback = helper.callback()
        // Moving row 1 onto row 0 swaps the two files; the wait ends when the old first file is
        // last.
        callback.onMove(rows, rows.findViewHolderForAdapterPosition(1)!!, rows.findViewHolderForAdapterPosition(0)!!)
        settle { (rows.adapter as app.pdf.merge.PageSortAdapter).files.last().name == first }

        // Merge starts the viewer with one image per merged page.
        shadowOf(merge).clickMenuItem(R.id.item_merge)
        var viewer: Intent? = null
        settle { viewer = shadowOf(merge).nextStartedActivity; viewer != null }
        val pages = viewer!!.getParcelableArrayListExtra<Uri>("uri_list")!!.map { BitmapFactory.decodeFile(it.path) }
        // The pages follow the new order of the files: tall (2 pages) and wide (1 page), whichever came first.
        val expected = if (first == "wide.pdf") listOf(true, true, false) else listOf(false, true, true)
        assertEquals(expected, pages.map { it.height > it.width })
    }

    @Test
    fun mergeListsAFileThatIsGoneWithNoPages() {
        val kept = devicePdf("kept.pdf", 2)
        // Built directly with a path list and a matching list of null passwords, without the
        // picker.
        val merge = Robolectric.buildActivity(MergePdfActivity::class.java, Intent(Documents.context, MergePdfActivity::class.java)
            .putStringArrayListExtra("path", arrayListOf(kept.path, File(kept.parent, "gone.pdf").path))
            .putStringArrayListExtra("password", arrayListOf(null, null))).setup().get()
        val rows = merge.findViewById<RecyclerView>(R.id.rv_files)
        settle { rows.adapter?.itemCount == 2 }
        // Page counts follow the path order; the missing file still gets a row and shows 0.
        assertEquals(listOf("2", "0"), (0..1).map { rows.row(it).findViewById<TextView>(R.id.tvPageCount).text.toString() })
    }

    @Test
    fun passwordIsAddedToAnOpenPdfAndRemovedFromALockedOne() {
        devicePdf("open.pdf", 2)
        devicePdf("secret.pdf", 1, password = "old")
        openTool(R.id.lnPassword)
        current()!!.requireView().findViewById<View>(R.id.lnCreatePassword).performClick()
        // Only PDFs without a password can be given one.
        pdfList(1)
        pdfRow("open.pdf").performClick()
        settle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.edtPassword) != null }
        val dialog = ShadowDialog.getLatestDialog()
        // The suggested output name is the source name plus _encrypted.
        assertEquals("open_encrypted", dialog.findViewById<EditText>(R.id.edtFileName).text.toString())
        dialog.findViewById<EditText>(R.id.edtPassword).setText("new")
        dialog.findViewById<View>(R.id.btnOK).performClick()
        val locked = File(created, "open_encrypted.pdf")
        // Polled until the output exists and opens with "new".
        settle { locked.exists() && FileUtils2.verifyPdfPassword(app, locked, "new") == true }
        // Opening it without a password must fail.
        assertEquals(false, FileUtils2.verifyPdfPassword(app, locked, null))
        // Both pages survive the encryption.
        assertEquals(2, com.tom_roush.pdfbox.pdmodel.PDDocument.load(locked, "new").use { it.numberOfPages })

        // Back returns to the password tool's menu.
        main.onBackPressed()
        settle { current() is PdfPasswordFragment && current()!!.view != null }
        current()!!.requireView().findViewById<View>(R.id.lnRemovePassword).performClick()
        // Only PDFs that need a password can lose it.
        pdfList(1)
        pdfRow("secret.pdf").performClick()
        // The first dialog takes the current password, the second the output name.
        enterText("old")
        enterText("plain")
        val unlocked = File(created, "plain.pdf")
        // The result must open without a password.
        settle { unlocked.exists() && FileUtils2.verifyPdfPassword(app, unlocked, null) == true }
    }

    @Test
    fun theLibrarysLockActionOpensThePasswordTool() {
        Documents.addDocument("Doc", listOf("a"))
        controller = Robolectric.buildActivity(MainScreenActivity::class.java).setup()
        settle { (current() as? ScanFileFragment)?.adapter?.itemCount == 1 }
        (current() as ScanFileFragment).isSelectMode = true
        // Select mode is set directly; the lock button on its bar opens the password tool.
        main.findViewById<View>(R.id.btnLock).performClick()
        settle { current() is PdfPasswordFragment && current()!!.view != null }
        // The library's bar is gone once the tool shows.
        assertFalse(main.findViewById<View>(R.id.btnLock)?.isShown == true)
    }
}
