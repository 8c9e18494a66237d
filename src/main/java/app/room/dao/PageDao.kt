/*
 * Room access to the page table. Each page belongs to a scan file through scanFileId and is
 * ordered by its `index` column, which is quoted because INDEX is an SQL keyword. Moving a page
 * combines shiftPageIndexes and updatePageIndex.
 */
package app.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.elrelin.camscanner.room.entities.Page
import io.reactivex.Single

@Dao
interface PageDao {
    /** Adds delta to the index of the pages of a document whose index lies in [startIndex, endIndex]. */
    @Query("UPDATE page set `index` = `index` + :delta WHERE scanFileId = :scanFileId AND `index` BETWEEN :startIndex AND :endIndex")
    fun shiftPageIndexes(scanFileId: Int, startIndex: Int, endIndex: Int, delta: Int): Int

    /**
     * The scanFileId test means a page id from another document changes nothing and returns 0.
     */
    @Query("UPDATE page set `index` = :newIndex WHERE scanFileId = :scanFileId AND id = :pageId")
    fun updatePageIndex(scanFileId: Int, pageId: Int, newIndex: Int): Int

    @Query("UPDATE page SET `updateAt` = :updateAt WHERE id = :pageId")
    fun updatePageTime(pageId: Int, updateAt: String?): Int

    @Insert
    fun insertPage(page: Page): Long

    @Insert
    fun insertPages(pages: List<Page>): List<Long>

    @Update
    fun updatePage(page: Page): Int

    @Update
    fun updatePages(pages: List<Page>): Int

    @Query("DELETE FROM page WHERE id in (:pageIds)")
    fun deletePagesByIds(pageIds: List<Int>): Int

    @Query("SELECT * FROM page WHERE scanFileId = :scanFileId ORDER BY `index`")
    fun getPagesByScanFileId(scanFileId: Int): List<Page>

    @Query("SELECT * FROM page WHERE scanFileId = :scanFileId ORDER BY `index`")
    fun getPagesFlowByScanFileId(scanFileId: Int): Single<List<Page>>

    /**
     * Null when no page holds that index.
     */
    @Query("SELECT * FROM page WHERE scanFileId = :scanFileId AND `index` = :index LIMIT 1")
    fun getPageByIndex(scanFileId: Int, index: Int): Page?

    @Query("SELECT * FROM page WHERE scanFileId = :scanFileId ORDER BY `index` LIMIT 1")
    fun getFirstPage(scanFileId: Int): Page?

    @Query("SELECT * FROM page WHERE id = :id LIMIT 1")
    fun getPageFlowById(id: Int): Single<Page>

    /**
     * Sorted by index alone, so ids from several documents interleave.
     */
    @Query("SELECT * FROM page WHERE id in (:pageIds) ORDER BY `index`")
    fun getPagesByIds(pageIds: List<Int>): List<Page>

    @Query("SELECT COUNT(id) FROM page WHERE scanFileId = :scanFileId")
    fun countPages(scanFileId: Int): Int

    @Query("SELECT COUNT(id) FROM page WHERE scanFileId = :scanFileId")
    fun countPagesFlow(scanFileId: Int): Single<Int>

    @Query("SELECT * FROM page WHERE scanFileId = :scanFileId ORDER BY `index` DESC")
    fun getPagesDescFlow(scanFileId: Int): Single<List<Page>>

    @Query("SELECT * FROM page")
    fun getAll(): Single<List<Page>>

    @Insert
    fun insertPagesAsync(pages: List<Page>): Single<List<Long>>

    @Delete
    fun deletePagesAsync(pages: List<Page>): Single<Int>

    @Insert
    fun insertPageAsync(page: Page): Single<Long>

    @Delete
    fun deletePageAsync(page: Page): Single<Int>

    @Update
    fun updatePageAsync(page: Page): Single<Int>
}
