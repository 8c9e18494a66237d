/*
 * Room tests that go straight to the DAOs, each on a fresh database. Queries run on an io thread
 * through background(), and results come back to the test thread. The tests cover the root folder,
 * entity column round-trips, page ordering, cascading deletes of pages and tag links, per-tag
 * counts, the recent-PDF stream re-emitting on inserts, and a missing row failing a Single.
 */
package app.room

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.model.PageSizeOption
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Folder
import androidx.room.EmptyResultSetException
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.RecentPDF
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.room.entities.ScanFileTagCrossRef
import com.elrelin.camscanner.room.entities.TagEntity
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AppDatabaseTest {
    /**
     * Each access calls getInstance; opensWithRootFolder checks that getDatabase returns that same
     * object.
     */
    private val db: AppDatabase get() = AppDatabase.getInstance(ApplicationProvider.getApplicationContext())

    /** Room refuses queries on the main thread, which is the test thread under Robolectric. */
    private fun <T : Any> background(block: () -> T): T =
        Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

    @Before
    fun setUp() = testing.freshDatabase()

    @Test
    fun opensWithRootFolder() {
        // The root folder has id -1. listOfNotNull turns a missing row into an empty list, so the
        // size assertion reports it.
        val roots = background { listOfNotNull(db.folderDao().findById(-1)) }
        assertEquals(1, roots.size)
        assertNull(roots[0].parent)
        assertTrue(AppDatabase.getDatabase(ApplicationProvider.getApplicationContext()) === db)
    }

    @Test
    fun storesDocumentWithPagesAndReadsThemBack() {
        // Landscape, A5 and padding must come back unchanged through the entity's stored columns.
        val scanFile = ScanFile(name = "Invoice", createAt = "2024-01-02 10:00:00", updateAt = "2024-01-02 10:00:00",
            orientation = PageSizeOption.Landscape, pageSize = PDRectangle.A5, includePadding = true)
        val stored = background {
            // insertSync returns the row id, and the document is read back by that id.
            val id = db.scanFileDao().insertSync(scanFile)
            db.scanFileDao().getScanFileByRowId(id)
        }
        assertEquals("Invoice", stored.name)
        assertEquals(PageSizeOption.Landscape, stored.orientation)
        // A zero delta requires the exact width back.
        assertEquals(PDRectangle.A5.width, stored.pageSize.width, 0f)
        assertTrue(stored.includePadding)
        // parent was not set, yet it comes back as -1, the root folder.
        assertEquals(-1L, stored.parent)

        val fileId = stored.id!!
        background {
            // The pages are inserted out of index order, with point lists of different lengths.
            db.pageDao().insertPages(listOf(
                Page(scanFileId = fileId, pageFolder = "p2", index = 2, originPoints = listOf(0f, 0f, 5f, 6.5f)),
                Page(scanFileId = fileId, pageFolder = "p1", index = 1, originPoints = listOf(1f, 2f)),
            ))
        }
        val pages = background { db.pageDao().getPagesByScanFileId(fileId) }
        // Reads sort by index, so "p1" comes first.
        assertEquals(listOf("p1", "p2"), pages.map { it.pageFolder })
        // pages[1] is "p2", and its four floats, including 6.5, survive storage.
        assertEquals(listOf(0f, 0f, 5f, 6.5f), pages[1].originPoints)
        assertEquals(2, background { db.pageDao().countPages(fileId) })

        // Deleting the document removes its pages (foreign keys are on).
        background { db.scanFileDao().deleteById(fileId) }
        // Zero pages remain once the document row is gone.
        assertEquals(0, background { db.pageDao().countPages(fileId) })
    }

    @Test
    fun countsDocumentsPerTag() {
        val (tagId, fileIds) = background {
            // The tag's id comes back as a Long row id.
            val tagId = db.tagDao().insertTagReturningId(TagEntity(name = "Work")).toInt()
            // A folder under the root holds the three documents.
            val folderId = db.folderDao().insert(Folder(name = "Office", parent = -1))
            val ids = (1..3).map { db.scanFileDao().insertSync(ScanFile(name = "Doc $it", parent = folderId)).toInt() }
            // Only the first two documents get the tag.
            db.scanFileTagCrossRefDao().insertScanFileTagsBlocking(ids.take(2).map { ScanFileTagCrossRef(it, tagId) })
            tagId to ids
        }
        assertEquals(2, background { db.tagDao().countFilesForTag(tagId) })
        val details = background { db.scanFileWithDetailDao().findByIds(fileIds) }
        // Sorting by id fixes the order, since findByIds is not relied on for it: one tag, one
        // tag, none.
        assertEquals(listOf(1, 1, 0), details.sortedBy { it.scanFile.id }.map { it.tags.size })

        // Deleting the tag removes its links.
        background { db.tagDao().deleteTagById(tagId).blockingGet() }
        // With the links gone, the count drops from 2 to 0.
        assertEquals(0, background { db.tagDao().countFilesForTag(tagId) })
    }

    @Test
    fun recentPdfsAreObservedNewestFirst() {
        // Subscribed before the inserts: the list is emitted again when recent_pdf changes.
        val seen = db.recentPdfDao().getAllRecentPdfs()
            .map { list -> list.map { it.path } }
            .filter { it.contains("/sdcard/b.pdf") }
            .firstOrError()
            .timeout(5, java.util.concurrent.TimeUnit.SECONDS)
            .cache()
        // Subscribing here starts the stream before the inserts, and cache keeps the result, or
        // the timeout error, for blockingGet below.
        seen.subscribe({}, {})
        background {
            // The inserts happen one after another, at times 1000 and 2000.
            db.recentPdfDao().insertAsync(RecentPDF(null, "/sdcard/a.pdf", 1000L)).blockingGet()
            db.recentPdfDao().insertAsync(RecentPDF(null, "/sdcard/b.pdf", 2000L)).blockingGet()
        }
        // Blocks until a list containing "/sdcard/b.pdf" arrives, or fails after 5 seconds.
        val paths = seen.blockingGet()
        assertTrue(paths.contains("/sdcard/a.pdf"))
        // "/sdcard/b.pdf", with the later time, comes first.
        assertTrue(paths.indexOf("/sdcard/b.pdf") < paths.indexOf("/sdcard/a.pdf"))
    }

    @Test(expected = EmptyResultSetException::class)
    fun missingDocumentFailsItsSingle() {
        // Int.MAX_VALUE matches no row in a fresh database. The empty Single's error is rethrown
        // by both blockingGet calls.
        background { db.scanFileDao().get(Int.MAX_VALUE).blockingGet() }
    }
}
