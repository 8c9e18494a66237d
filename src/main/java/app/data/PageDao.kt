/*
 * Declares the storage contract for scanned pages, each tied to a scan file by an integer id and
 * addressed by an index within that file. It covers queries, inserts, updates, deletes and
 * reordering. Calls with plain return types give their result synchronously on the caller's
 * thread, while the Single forms deliver it reactively. The default methods at the end only
 * forward to core members under other names, and PageStore aliases the same interface.
 */
package app.data

import com.elrelin.camscanner.room.entities.Page
import io.reactivex.Single

/**
 * Most operations come in two forms: one returning a plain value directly and one returning Single.
 * Examples are countPagesOfFile and countPagesOfFileRx, or insertPages and insertPagesAsync.
 */
interface PageDao {
    /**
     * Only this listing takes a reverse flag; getAllPagesOfFile returns a plain list with no
     * ordering choice.
     */
    fun getPagesOfFile(scanFileID: Int, reverse: Boolean): Single<List<Page>>

    /**
     * The return type is non-null, so an implementation cannot report a missing index with null.
     */
    fun getPageAt(scanFileID: Int, pageIndex: Int): Page

    fun getAllPagesOfFile(scanFileID: Int): List<Page>

    fun getPagesByIds(pageIds: List<Int>): List<Page>

    fun insertPage(page: Page): Long

    fun insertPages(page: List<Page>): List<Long>

    fun insertPageSingle(page: Page): Single<Long>

    fun insertPagesAsync(page: List<Page>): Single<List<Long>>

    fun updatePages(pages: List<Page>): Int

    fun updatePage(page: Page): Int

    fun deletePages(page: List<Page>): Single<Int>

    fun deletePage(page: Page): Single<Int>

    fun deletePageAsync(page: Page): Single<Int>

    fun deletePagesByIds(pageIds: List<Int>): Int

    fun getPageById(pageId: Int): Single<Page>

    /**
     * countPagesOfFile and countPagesOfFileRx take the same id, and differ only in returning Int
     * directly or through Single.
     */
    fun countPagesOfFile(scanFileId: Int): Int

    fun countPagesOfFileRx(scanFileId: Int): Single<Int>

    fun updatePageTime(id: Int, updateTime: String): Int

    /**
     * movePage and movePageRange return plain counts, so callers get the result synchronously on
     * their own thread.
     */
    fun movePage(scanFileID: Int, pageId: Int, newIndex: Int): Int

    fun movePageRange(scanFileId: Int, from: Int, to: Int, offset: Int): Int

    // Names some callers use for the members above.
    fun count(scanFileId: Int): Int = countPagesOfFile(scanFileId)
    fun countPagesOfScanFile(scanFileId: Int): Int = countPagesOfFile(scanFileId)
    fun countAsync(scanFileId: Int): Single<Int> = countPagesOfFileRx(scanFileId)
    fun countPages(scanFileId: Int): Single<Int> = countPagesOfFileRx(scanFileId)
    fun getPages(scanFileID: Int, reverse: Boolean): Single<List<Page>> = getPagesOfFile(scanFileID, reverse)
    fun getPagesOrdered(scanFileID: Int, reverse: Boolean): Single<List<Page>> = getPagesOfFile(scanFileID, reverse)
    fun getPagesSync(scanFileID: Int): List<Page> = getAllPagesOfFile(scanFileID)
    fun getPageList(scanFileID: Int): List<Page> = getAllPagesOfFile(scanFileID)
    fun getPageBy(scanFileID: Int, pageIndex: Int): Page = getPageAt(scanFileID, pageIndex)
}

/**
 * PageStore is PageDao itself, not a separate type.
 */
typealias PageStore = PageDao
