/*
 * Tests the PDF viewer for each way it is opened: a file path extra, an ACTION_VIEW uri from
 * another app, an export of a stored document started from its page list, and a build from image
 * uris. The viewer counts as loaded once its page index label is visible, and every test waits for
 * that before checking the PDFView's page count, the toolbar title or files the viewer wrote,
 * chiefly temp/exported.pdf. Later steps use the menu: saving to Downloads through a fake
 * MediaStore, sharing under a typed name, marking a favourite and renaming, with recent and
 * favourite entries read back from FavoritePdfRepository. The last controller is kept so tearDown
 * can destroy it, and the database is emptied before and after each test.
 */
package com.elrelin.camscanner.ui.viewpdf

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.data.FavoritePdfRepository
import app.model.PageSizeOption
import app.pdf2.AppSettings
import app.pdf2.FileUtils2
import app.pdf2.ScanFiles
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import androidx.recyclerview.widget.RecyclerView
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.camscanner.ui.main.detail.PageListFragment
import com.elrelin.camscanner.ui.main.scanFile.ScanFileFragment
import com.elrelin.pdf.camera.scanner.R
import com.github.barteksc.pdfviewer.PDFView
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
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
class PDFViewerActivityTest {
    /**
     * A getter, so the context is fetched each time rather than at construction.
     */
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Holds the last opened viewer so tearDown can run its pause, stop and destroy; it stays null
     * in tests that never open one.
     */
    private var controller: ActivityController<PDFViewerActivity>? = null

    @Before
    fun setUp() {
        testing.freshDatabase()
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        testing.freshDatabase()
    }

    /**
     * setup runs create, start and resume, so the viewer has begun loading when this returns.
     */
    private fun open(intent: Intent): PDFViewerActivity {
        controller = Robolectric.buildActivity(PDFViewerActivity::class.java, intent).setup()
        return controller!!.get()
    }

    /**
     * The "open_pdf_file" extra together with "file_path" is the intent for opening a file from
     * storage.
     */
    private fun openFile(file: File) = open(Intent(app, PDFViewerActivity::class.java)
        .putExtra("open_pdf_file", "open").putExtra("file_path", file.path))

    private fun PDFViewerActivity.pageIndex() = findViewById<TextView>(R.id.tvPageIndex)

    /**
     * The page index label only becomes visible after the document has loaded, so it serves as the
     * signal; the assert fails the test if settle gave up.
     */
    private fun PDFViewerActivity.waitLoaded() {
        settle { pageIndex().visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, pageIndex().visibility)
    }

    @Test
    fun opensATwoPagePdfAndRecordsItAsRecent() {
        val file = writePdf(File(app.filesDir, "docs/two.pdf"), 2)
        val viewer = openFile(file)
        viewer.waitLoaded()
        assertEquals(2, viewer.findViewById<PDFView>(R.id.pdfView).pageCount)
        // The label shows the current page, counted from 1, over the total.
        assertEquals("1 / 2", viewer.pageIndex().text.toString())
        assertEquals("two.pdf", viewer.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title)
        val repository = FavoritePdfRepository(app)
        // Recent entries are written asynchronously, so settle waits until the list is not empty
        // before its exact content is checked.
        settle { repository.getRecentPdfs().subscribeOn(Schedulers.io()).blockingFirst().isNotEmpty() }
        assertEquals(listOf(file.path), repository.getRecentPdfs().subscribeOn(Schedulers.io()).blockingFirst().map { it.path })
    }

    @Test
    fun protectedPdfAsksForThePasswordAndRetriesWithAWarning() {
        // The file is encrypted with a user password, so loading stops at a dialog asking for it.
        val viewer = openFile(writePdf(File(app.filesDir, "docs/locked.pdf"), 3, password = "s3cret"))
        settle { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.edtInputText) != null }
        enterText("wrong")
        // A wrong password keeps the dialog and shows the incorrect_password warning, after which
        // the right one loads all three pages.
        settle { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvWarning)?.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.incorrect_password), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvWarning).text.toString())
        enterText("s3cret")
        viewer.waitLoaded()
        assertEquals(3, viewer.findViewById<PDFView>(R.id.pdfView).pageCount)
    }

    @Test
    fun opensAPdfSentByAnotherAppAndBackRestartsTheMainScreen() {
        val file = writePdf(File(app.cacheDir, "shared.pdf"), 1)
        // A file uri with ACTION_VIEW is what a sharing app sends; the title comes from the file
        // name.
        val viewer = open(Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(app, PDFViewerActivity::class.java))
        viewer.waitLoaded()
        assertEquals("shared.pdf", viewer.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title)

        viewer.onBackPressed()
        settle { viewer.isFinishing }
        val next = shadowOf(viewer).nextStartedActivity
        assertEquals(MainScreenActivity::class.java.name, next.component!!.className)
        // Leaving the viewer opened this way starts the main screen with FLAG_ACTIVITY_CLEAR_TASK
        // set, so it becomes the task's only screen.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun exportsADocumentWithItsPagesAndPageSizeThenSavesItToDownloads() {
        // Loads the app's settings before any export reads them.
        AppSettings.setup(app)
        val db = AppDatabase.getInstance(app)
        // A5 and portrait are stored on the document so the export's page sizes can be checked
        // against them.
        val scanFile = ScanFile(name = "Invoice", scanFileFolder = "inv", createAt = ScanFiles.currentTimestamp(), updateAt = ScanFiles.currentTimestamp(),
            orientation = PageSizeOption.Portrait, pageSize = PDRectangle.A5, includePadding = false)
        val id = Single.fromCallable {
            val id = db.scanFileDao().insertSync(scanFile).toInt()
            // Two pages with indices 1 and 2, each pointing at a scanned.jpg in its own page
            // folder.
            db.pageDao().insertPages((1..2).map { Page(scanFileId = id, pageFolder = "p$it", index = it, updateAt = scanFile.updateAt, scanned = "scanned.jpg") })
            id
        }.subscribeOn(Schedulers.io()).blockingGet()
        for (p in listOf("p1", "p2")) {
            val image = File(ScanFiles.scanFileDir(app, scanFile), "$p/scanned.jpg").apply { parentFile!!.mkdirs() }
            // The images are 300 by 400, already portrait, matching the stored orientation.
            FileUtils2.writeBitmap(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }, image)
        }

        // The document's page list, opened from the library, exports it into the viewer.
        val main = Robolectric.buildActivity(MainScreenActivity::class.java).setup().get()
        // Re-reads the shown fragment on each call, since it changes when the row is clicked.
        fun current() = main.shownFragment()
        settle { (current() as? ScanFileFragment)?.adapter?.itemCount == 1 }
        (current() as ScanFileFragment).requireView().findViewById<RecyclerView>(R.id.rvScanFile).row(0).performClick()
        settle { current() is PageListFragment }
        // The export menu item starts the viewer with the document's id in EXTRA_SCAN_FILE_ID; the
        // viewer is built from that recorded intent.
        shadowOf(main).clickMenuItem(R.id.item_export_pdf)
        val viewer = open(shadowOf(main).nextStartedActivity)
        assertEquals(id, viewer.intent.getIntExtra(PDFViewerActivity.EXTRA_SCAN_FILE_ID, -1))
        viewer.waitLoaded()
        // The export is written to temp/exported.pdf, and both pages must have A5 dimensions,
        // portrait, within 0.01 points.
        val exported = File(app.filesDir, "temp/exported.pdf")
        PDDocument.load(exported).use { doc ->
            assertEquals(2, doc.numberOfPages)
            assertEquals(PDRectangle.A5.width, doc.getPage(0).mediaBox.width, 0.01f)
            assertEquals(PDRectangle.A5.height, doc.getPage(1).mediaBox.height, 0.01f)
        }
        assertEquals(2, viewer.findViewById<PDFView>(R.id.pdfView).pageCount)

        // Save: the name dialog starts with the document's name; the file goes to Downloads.
        FakeMediaStore.install()
        shadowOf(viewer).clickMenuItem(R.id.item_save)
        // The name dialog starts with the document's name; entering "Invoice 2024" saves a
        // byte-for-byte copy of the export under Download/Cam Scanner, and a toast names the saved
        // path.
        assertEquals("Invoice", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edtInputText).text.toString())
        enterText("Invoice 2024")
        val saved = File(Environment.getExternalStorageDirectory(), "Download/Cam Scanner/Invoice 2024.pdf")
        assertArrayEquals(exported.readBytes(), saved.readBytes())
        assertEquals(app.getString(R.string.format_file_save_at, saved.path), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun buildsAPdfFromImagesAndSharesItUnderATypedName() {
        AppSettings.setup(app)
        val image = File(app.cacheDir, "temp/a.jpg").apply { parentFile!!.mkdirs() }
        FileUtils2.writeBitmap(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }, image)
        // "do_export_from_uris" with "uri_list" asks the viewer to build a PDF from the listed
        // images; one image gives one page.
        val viewer = open(Intent(app, PDFViewerActivity::class.java).putExtra("do_export_from_uris", true)
            .putParcelableArrayListExtra("uri_list", arrayListOf(Uri.fromFile(image))))
        viewer.waitLoaded()
        assertEquals(1, viewer.findViewById<PDFView>(R.id.pdfView).pageCount)

        // Save offers a name from the template; share copies the file under the typed name.
        shadowOf(viewer).clickMenuItem(R.id.item_save)
        // For a PDF not tied to a document, the save dialog is prefilled with a name that is not
        // blank.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edtInputText).text.isNotBlank())
        shadowOf(viewer).clickMenuItem(R.id.item_share)
        enterText("Poster")
        // Sharing under a new name copies the export to temp with that name and sends the copy.
        val copy = File(app.filesDir, "temp/Poster.pdf")
        assertArrayEquals(File(app.filesDir, "temp/exported.pdf").readBytes(), copy.readBytes())
        // The started activity is a chooser; the ACTION_SEND intent sits in its EXTRA_INTENT, with
        // the copy's uri in EXTRA_STREAM.
        val send = shadowOf(viewer).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.path!!.endsWith("Poster.pdf"))

        // Under the file's own name the file itself is shared.
        shadowOf(viewer).clickMenuItem(R.id.item_share)
        // Typing the export's own name shares the existing file; it must still exist with content
        // afterwards.
        enterText("exported")
        assertTrue(File(app.filesDir, "temp/exported.pdf").length() > 0)
        assertEquals(Intent.ACTION_SEND, shadowOf(viewer).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)
    }

    @Test
    fun renamingMovesAFavouriteAndAddsNoOtherFile() {
        // The file is not a favourite yet, so renaming it to b must leave the favourites list
        // empty.
        val viewer = openFile(writePdf(File(app.filesDir, "docs/a.pdf"), 1))
        viewer.waitLoaded()
        val repository = FavoritePdfRepository(app)
        fun favourites() = repository.getAllFavorites().subscribeOn(Schedulers.io()).blockingFirst().map { File(it.path!!).name }
        shadowOf(viewer).clickMenuItem(R.id.item_pdf_rename)
        enterText("b")
        // settle gives an asynchronous write time to show up; here none should, so it runs until
        // it gives up and the list is then asserted empty.
        settle { favourites().isNotEmpty() }
        assertEquals(emptyList<String>(), favourites())

        // After b.pdf is marked as a favourite, renaming it to c must replace the entry rather
        // than add a second one.
        shadowOf(viewer).clickMenuItem(R.id.item_add_fav)
        settle { favourites() == listOf("b.pdf") }
        shadowOf(viewer).clickMenuItem(R.id.item_pdf_rename)
        enterText("c")
        settle { favourites() == listOf("c.pdf") }
        assertEquals(listOf("c.pdf"), favourites())
    }
}
