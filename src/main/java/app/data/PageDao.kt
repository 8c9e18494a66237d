package app.data

import com.elrelin.camscanner.room.entities.Page
import dg.k0_2

/**
 * Most operations come in two forms: one returning a plain value directly and one returning k0_2.
 * Examples are countPagesOfFile and countPagesOfFileRx, or insertPages and insertPagesAsync.
 */
interface PageDao {
    fun getPagesOfFile(scanFileID: Int, reverse: Boolean): k0_2<List<Page>>

    fun getPageAt(scanFileID: Int, pageIndex: Int): Page

    fun getAllPagesOfFile(scanFileID: Int): List<Page>

    fun getPagesByIds(pageIds: List<Int>): List<Page>

    fun insertPage(page: Page): Long

    fun insertPages(page: List<Page>): List<Long>

    fun insertPageSingle(page: Page): k0_2<Long>

    fun insertPagesAsync(page: List<Page>): k0_2<List<Long>>

    fun updatePages(pages: List<Page>): Int

    fun updatePage(page: Page): Int

    fun deletePages(page: List<Page>): k0_2<Int>

    fun deletePage(page: Page): k0_2<Int>

    fun deletePageAsync(page: Page): k0_2<Int>

    fun deletePagesByIds(pageIds: List<Int>): Int

    fun getPageById(pageId: Int): k0_2<Page>

    fun countPagesOfFile(scanFileId: Int): Int

    fun countPagesOfFileRx(scanFileId: Int): k0_2<Int>

    fun updatePageTime(id: Int, updateTime: String): Int

    fun movePage(scanFileID: Int, pageId: Int, newIndex: Int): Int

    fun movePageRange(scanFileId: Int, from: Int, to: Int, offset: Int): Int
}
