// STORE-TEST
package app.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.model.SortOrder
import app.pdf2.AppSettings
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFileTagCrossRef
import com.elrelin.camscanner.room.entities.TagEntity
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class DocumentStoreTest {
    private lateinit var db: AppDatabase
    private lateinit var files: ScanFileStore
    private lateinit var pages: PageStore
    private lateinit var tags: TagStore

    /** Room refuses queries on the main thread, which is the test thread under Robolectric. */
    private fun <T : Any> io(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

    @Before
    fun setUp() {
        testing.freshDatabase()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Settings are loaded before any store is used; the blank-document test relies on the name
        // template that they hold.
        AppSettings.setup(app)
        db = AppDatabase.getInstance(app)
        // All three stores work on the same database instance, so rows written through one are
        // seen by the others.
        files = ScanFileRepository(db)
        pages = PageStoreImpl(db)
        tags = TagStoreImpl(db)
    }

    /**
     * -1L is the parent folder, which is the root folder that AppDatabaseTest finds under id -1.
     * The returned entity already carries its assigned id.
     */
    private fun newDocument(name: String): Int =
        files.createScanFile(name, -1L).subscribeOn(Schedulers.io()).blockingGet().id!!

    /**
     * Each page's index is its position among the names, so "a", "b", "c" get 0, 1 and 2.
     */
    private fun addPages(fileId: Int, vararg names: String): List<Long> =
        io { pages.insertPages(names.mapIndexed { i, n -> Page(scanFileId = fileId, pageName = n, index = i) }) }

    @Test
    fun reordersAndDeletesPages() {
        val fileId = newDocument("Receipts")
        addPages(fileId, "a", "b", "c")
        // Page "a" is the one at index 0, looked up before any move changes the indexes.
        val a = io { pages.getPageAt(fileId, 0) }

        // Move the first page to the end: shift 1..2 down by one, then place it at 2.
        io { pages.movePageRange(fileId, 1, 2, -1) }
        // After the range shift, "b" is at 0 and "c" at 1, while "a" still sits at 0. Placing "a"
        // at 2 gives the order b, c, a.
        io { pages.movePage(fileId, a.id!!, 2) }
        // Pages come back in ascending index order.
        assertEquals(listOf("b", "c", "a"), io { pages.getAllPagesOfFile(fileId) }.map { it.pageName })
        // With true, the same pages come back in descending index order, so a, c, b.
        assertEquals(listOf("a", "c", "b"), pages.getPagesOfFile(fileId, true).subscribeOn(Schedulers.io()).blockingGet().map { it.pageName })

        // The page entity read before the moves is enough for the delete; the two remaining pages
        // keep their indexes.
        pages.deletePages(listOf(a)).subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(2, io { pages.countPagesOfFile(fileId) })
        // The detail view's page count must agree with the direct count after the delete.
        val detail = io { files.getScanFilesDetail(listOf(fileId)) }.single()
        assertEquals(2, detail.pageCount)
    }

    @Test
    fun tagsDocumentsAndCountsThem() {
        // Both totals are read first, so the assertions check differences rather than absolute
        // numbers.
        val untaggedBefore = io { files.countScanFilesWithoutTags() }
        val totalBefore = io { files.getTotalScanFileCount() }
        val work = newDocument("Work plan")
        newDocument("Holiday")
        // insertTagId returns the new row id as a Long; the cross-reference takes an Int.
        val tagId = io { tags.insertTagId(TagEntity(name = "Work")) }.toInt()
        io { files.insertScanFileTags(listOf(ScanFileTagCrossRef(work, tagId))) }

        assertEquals(1, io { tags.countFilesForTag(tagId) })      // documents with the tag
        // Only "Holiday" adds to the untagged count, because "Work plan" now has a tag.
        assertEquals(untaggedBefore + 1, io { files.countScanFilesWithoutTags() })   // documents without any tag
        assertEquals(totalBefore + 2, io { files.getTotalScanFileCount() })
        // Filtering by the tag id leaves only the tagged document.
        assertEquals(listOf("Work plan"), io { files.getScanFilesByTag(SortOrder.NameAZ, tagId) }.map { it.scanFile.name })
        assertEquals(listOf("Work"), files.getTagsOfScanFileAsync(work).subscribeOn(Schedulers.io()).blockingGet().map { it.name })
    }

    @Test
    fun sortsByNameInTheLabelledDirection() {
        newDocument("Beta")
        newDocument("Alpha")
        // The filter drops any other documents the query returns, so only the relative order of
        // the two names is checked.
        fun names(order: SortOrder) = io { files.getScanFilesByTag(order, -2) }.map { it.scanFile.name }.filter { it == "Alpha" || it == "Beta" }
        assertEquals(listOf("Alpha", "Beta"), names(SortOrder.NameAZ))
        assertEquals(listOf("Beta", "Alpha"), names(SortOrder.NameZA))
    }

    @Test
    fun timestampsKeepTheirMilliseconds() {
        // 1_700_000_005_250 ms ends in 250 ms, and the millisecond part does not depend on the
        // time zone, so the formatted text ends in ".250" anywhere.
        assertEquals(".250", app.pdf2.ScanFiles.formatTimestamp(1_700_000_005_250).takeLast(4))
    }

    @Test
    fun blankDocumentTakesItsNameFromTheTemplate() {
        // Without a name, the document is named from the stored template; the default template
        // ends in ".ScanFile", as NamingTest checks.
        val doc = files.createScanFile(-1L).subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(true, doc.name!!.endsWith(".ScanFile"))
        // The generated name is what gets stored, not just what is returned.
        assertEquals(doc.name, io { files.getScanFileById(doc.id!!) }.name)
    }
}
