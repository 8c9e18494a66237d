// STORE-TEST
package app.pdf2

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.model.PageSizeOption
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfExportTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        AppSettings.setup(app)
    }

    /**
     * Parent folders are created first, then a solid-colour bitmap of the given size is written to
     * the file.
     */
    private fun image(file: File, width: Int, height: Int, color: Int): File {
        file.parentFile!!.mkdirs()
        FileUtils2.writeBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }, file)
        return file
    }

    @Test
    fun exportsTwoPageDocumentWithItsPageSizeAndOrientation() {
        // The folder "doc1" and the landscape A5 setting with padding decide where page images are
        // looked up and how the pages are shaped.
        val scanFile = ScanFile(
            id = 1, name = "Invoice", scanFileFolder = "doc1", createAt = ScanFiles.currentTimestamp(),
            orientation = PageSizeOption.Landscape, pageSize = PDRectangle.A5, includePadding = true
        )
        // Each page reads "scanned.jpg" inside its own folder under the document's directory. The
        // images are 300 × 200.
        val pages = listOf("p1", "p2").map { Page(pageFolder = it, scanned = "scanned.jpg") }
        pages.forEach { image(File(ScanFiles.scanFileDir(app, scanFile), "${it.pageFolder}/scanned.jpg"), 300, 200, Color.BLUE) }
        val out = File(app.filesDir, "invoice.pdf")

        // The export reads the page images from the document directory written above and writes
        // the PDF to out.
        ScanFiles.exportPdf(app, scanFile, pages, out)

        PDDocument.load(out).use { doc ->
            assertEquals(2, doc.numberOfPages)
            // A5 portrait is about 420 × 595 points, so a landscape page is about 595 wide, which
            // is A5's height.
            assertEquals(PDRectangle.A5.height, doc.getPage(0).mediaBox.width, 0.01f)
            // The second page is swapped the same way, so the orientation applies to every page.
            assertEquals(PDRectangle.A5.width, doc.getPage(1).mediaBox.height, 0.01f)
            // The document's name becomes the PDF title.
            assertEquals("Invoice", doc.documentInformation.title)
        }
    }

    @Test
    fun exportsImagesOnA4Pages() {
        // A 200 × 300 portrait image, passed as a file URI.
        val uris = arrayListOf(Uri.fromFile(image(File(app.cacheDir, "a.jpg"), 200, 300, Color.RED)))
        val out = File(app.filesDir, "images.pdf")
        // The time is taken before the export, and the creation date may be up to one second
        // earlier to allow for rounding.
        val before = System.currentTimeMillis()
        ScanFiles.exportUrisToPdf(app, uris, out)
        PDDocument.load(out).use { doc ->
            assertEquals(1, doc.numberOfPages)
            // A4 is about 595 points wide, whatever the image size.
            assertEquals(PDRectangle.A4.width, doc.getPage(0).mediaBox.width, 0.01f)
            assertTrue(doc.documentInformation.creationDate.timeInMillis >= before - 1000)
        }
    }

    @Test
    fun passwordProtectedPdfOpensOnlyWithThePassword() {
        val uris = arrayListOf(Uri.fromFile(image(File(app.cacheDir, "b.jpg"), 120, 160, Color.GREEN)))
        val out = File(app.filesDir, "locked.pdf")
        // The password given here is the only one that should open the file.
        ScanFiles.exportEncryptedPdf(app, uris, out, "s3cret")

        // Neither a missing password nor a wrong one verifies; the right one does.
        assertEquals(false, FileUtils2.verifyPdfPassword(app, out, null))
        assertEquals(false, FileUtils2.verifyPdfPassword(app, out, "wrong"))
        assertEquals(true, FileUtils2.verifyPdfPassword(app, out, "s3cret"))
        // With no password the file reports as locked.
        assertEquals(true, FileUtils2.isPdfLocked(app, out, null))
        // The password is also enough to render a first-page thumbnail.
        assertNotNull(PdfHelper.renderPdfThumbnail(app, out, "s3cret"))
    }
}
