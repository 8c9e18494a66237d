/*
 * Backs PageStore with the database's page DAO. Each method fetches pageDao() on the call and
 * returns its result as is, so blocking methods return counts, row ids or pages directly, while
 * the rest hand back the DAO's Single. Only two methods do more than forward: getPagesOfFile picks
 * one of two queries by its flag, and getPageAt asserts that its result is non-null.
 */
package app.data

import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Page
import io.reactivex.Single

class PageStoreImpl(val database: AppDatabase) : PageStore {
    override fun updatePage(page: Page): Int =
        database.pageDao().updatePage(page)

    override fun updatePageTime(id: Int, updateTime: String): Int =
        database.pageDao().updatePageTime(id, updateTime)

    override fun getPagesByIds(pageIds: List<Int>): List<Page> =
        database.pageDao().getPagesByIds(pageIds)

    override fun updatePages(pages: List<Page>): Int =
        database.pageDao().updatePages(pages)

    override fun deletePage(page: Page): Single<Int> =
        database.pageDao().deletePageAsync(page)

    override fun insertPage(page: Page): Long =
        database.pageDao().insertPage(page)

    override fun deletePages(pages: List<Page>): Single<Int> =
        database.pageDao().deletePagesAsync(pages)

    override fun deletePagesByIds(pageIds: List<Int>): Int =
        database.pageDao().deletePagesByIds(pageIds)

    override fun insertPages(pages: List<Page>): List<Long> =
        database.pageDao().insertPages(pages)

    override fun insertPagesAsync(pages: List<Page>): Single<List<Long>> =
        database.pageDao().insertPagesAsync(pages)


    /**
     * When reverse is true this uses the descending query, and when false the plain by-scan-file
     * query, so the page order comes from whichever DAO query runs.
     */
    override fun getPagesOfFile(scanFileID: Int, reverse: Boolean): Single<List<Page>> =
        if (reverse)
            database.pageDao().getPagesDescFlow(scanFileID)
        else
            database.pageDao().getPagesFlowByScanFileId(scanFileID)

    override fun insertPageSingle(page: Page): Single<Long> =
        database.pageDao().insertPageAsync(page)

    /**
     * Makes the same DAO call as deletePage, so the two return the same kind of Single for the
     * same page.
     */
    override fun deletePageAsync(page: Page): Single<Int> =
        database.pageDao().deletePageAsync(page)

    /**
     * Arguments go to shiftPageIndexes in the order scanFileId, from, to, offset, and the DAO's
     * Int result is returned unchanged.
     */
    override fun movePageRange(scanFileId: Int, from: Int, to: Int, offset: Int): Int =
        database.pageDao().shiftPageIndexes(
            scanFileId,
            from,
            to,
            offset
        )

    override fun movePage(scanFileID: Int, pageId: Int, newIndex: Int): Int =
        database.pageDao().updatePageIndex(
            scanFileID,
            pageId,
            newIndex,
        )

    override fun countPagesOfFile(scanFileId: Int): Int =
        database.pageDao().countPages(scanFileId)

    override fun countPagesOfFileRx(scanFileId: Int): Single<Int> =
        database.pageDao().countPagesFlow(scanFileId)

    override fun getAllPagesOfFile(scanFileID: Int): List<Page> =
        database.pageDao().getPagesByScanFileId(scanFileID)

    /**
     * The !! turns a null from getPageByIndex, such as for an index that has no page, into a
     * NullPointerException instead of returning null.
     */
    override fun getPageAt(scanFileID: Int, pageIndex: Int): Page =
        database.pageDao().getPageByIndex(scanFileID, pageIndex)!!

    override fun getPageById(pageId: Int): Single<Page> =
        database.pageDao().getPageFlowById(pageId)
}
