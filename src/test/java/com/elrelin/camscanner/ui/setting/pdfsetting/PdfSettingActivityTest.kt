/*
 * Walks the real path from the library to a document's PDF settings and checks that the chosen
 * values land in the database and drive the export. The main screen opens the document's page
 * list, its overflow menu shows an action sheet, and the sheet's PDF setting row produces the
 * intent that the settings activity is then built with. Each choice is awaited with settle on the
 * stored ScanFile, because writes land asynchronously. Finally the stored ScanFile and its pages
 * go to ScanFiles.exportPdf, and PDFBox reads back the page count and media box.
 */
package com.elrelin.camscanner.ui.setting.pdfsetting

import android.app.AlertDialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.PageSizeOption
import app.pdf2.ScanFiles
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.camscanner.ui.main.detail.PageListFragment
import com.elrelin.camscanner.ui.main.detail.ScanFileActionSheet
import com.elrelin.camscanner.ui.main.scanFile.ScanFileFragment
import com.elrelin.pdf.camera.scanner.R
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testing.Documents
import testing.Documents.row
import testing.settle
import java.io.File
import testing.shownFragment

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfSettingActivityTest {
    /**
     * Each test starts and ends on an empty database, so documents added here never leak into
     * other tests.
     */
    @Before
    fun setUp() = testing.freshDatabase()

    @After
    fun tearDown() = testing.freshDatabase()

    /**
     * Clicks a setting row, which opens a list dialog, then picks the item at the given position
     * in the newest dialog's list.
     */
    private fun choose(row: View, position: Int) {
        row.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, position, position.toLong())
    }

    @Test
    fun settingsFromTheDocumentSheetAreStoredAndShapeTheExport() {
        // Two pages, so the page list shows two rows and the export must yield two PDF pages.
        val id = Documents.addDocument("Invoice", listOf("p1", "p2"))

        // Library, document, its action sheet, PDF settings.
        val main = Robolectric.buildActivity(MainScreenActivity::class.java).setup()
        // The library loads asynchronously; settle waits until the one added document is in the
        // adapter before its row is clicked.
        settle { (main.get().shownFragment() as? ScanFileFragment)?.adapter?.itemCount == 1 }
        (main.get().shownFragment() as ScanFileFragment).requireView()
            .findViewById<RecyclerView>(R.id.rvScanFile).row(0).performClick()
        settle { (main.get().shownFragment() as? PageListFragment)?.adapter?.itemCount == 2 }
        val pageList = main.get().shownFragment() as PageListFragment
        // The overflow item shows the action sheet as a child fragment of the page list; its view
        // exists only after settle reports it.
        shadowOf(main.get()).clickMenuItem(R.id.item_more)
        settle { pageList.childFragmentManager.fragments.any { it is ScanFileActionSheet && it.view != null } }
        pageList.childFragmentManager.fragments.first { it is ScanFileActionSheet }.requireView()
            .findViewById<View>(R.id.item_pdf_setting).performClick()
        // The PDF setting row asks for another activity; the recorded intent carries what the
        // settings screen needs to find this document, and the main screen is torn down before
        // that screen is built from it.
        val intent = shadowOf(main.get()).nextStartedActivity
        main.pause().stop().destroy()

        val settings = Robolectric.buildActivity(PdfSettingActivity::class.java, intent).setup().get()
        settle()
        // The test expects position 5 of the page size list to be A5 and position 2 of the
        // orientation list to be landscape; settle waits for each write before the next choice.
        choose(settings.findViewById(R.id.settingPageSize), 5)
        settle { Documents.scanFile(id)?.pageSize == PDRectangle.A5 }
        choose(settings.findViewById(R.id.settingOrientation), 2)
        settle { Documents.scanFile(id)?.orientation == PageSizeOption.Landscape }
        // Padding is a toggle row, so one click stores true for a document that starts without it.
        settings.findViewById<View>(R.id.settingIncludePadding).performClick()
        settle { Documents.scanFile(id)?.includePadding == true }

        val stored = Documents.scanFile(id)!!
        assertEquals(PDRectangle.A5, stored.pageSize)
        assertEquals(PageSizeOption.Landscape, stored.orientation)
        assertTrue(stored.includePadding)

        // The export of the document takes its stored settings: A5 pages laid landscape.
        val out = File(Documents.context.filesDir, "invoice.pdf")
        // The pages are read on a background thread through Documents.background, since Room
        // refuses queries on the main thread.
        ScanFiles.exportPdf(Documents.context, stored, Documents.background { Documents.db.pageDao().getPagesByScanFileId(id) }, out)
        PDDocument.load(out).use { doc ->
            assertEquals(2, doc.numberOfPages)
            // Landscape swaps the A5 sides: the page's width equals A5's height and its height
            // equals A5's width, within 0.01 points.
            assertEquals(PDRectangle.A5.height, doc.getPage(0).mediaBox.width, 0.01f)
            assertEquals(PDRectangle.A5.width, doc.getPage(0).mediaBox.height, 0.01f)
        }
    }
}
