/*
 * Room DAO for the table linking scan files to tags: it inserts links, reads the tags linked to
 * one or more files, deletes links by file id and counts untagged files. Single methods defer
 * their work until subscription; the others run on the calling thread.
 */
package app.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elrelin.camscanner.room.entities.ScanFileTagCrossRef
import com.elrelin.camscanner.room.entities.TagEntity
import io.reactivex.Single

@Dao
interface ScanFileTagDao {
    /**
     * An already-present link is skipped and yields -1 in the returned ids instead of failing the
     * insert.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertScanFileTags(scanFileWithTags: List<ScanFileTagCrossRef>): Single<List<Long>>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertScanFileTagsBlocking(items: List<ScanFileTagCrossRef>): List<Long>

    /**
     * The default strategy aborts, so a duplicate link ends the Single with an error.
     */
    @Insert
    fun insertScanFileTag(scanFileWithTag: ScanFileTagCrossRef): Single<Long>

    /**
     * A tag linked to several of the given files comes back once per link.
     */
    @Query("SELECT * FROM `tag_table` INNER JOIN `ScanFileTagCrossRef` ON tag_table.tagId = ScanFileTagCrossRef.tagId" +
                " WHERE ScanFileTagCrossRef.id in (:scanFileIds)")
    fun getTagsForScanFiles(scanFileIds: List<Int>): Single<List<TagEntity>>

    @Query("SELECT * FROM `tag_table` INNER JOIN `ScanFileTagCrossRef` ON tag_table.tagId = ScanFileTagCrossRef.tagId" +
                " WHERE ScanFileTagCrossRef.id = :scanFileId")
    fun getTagsForScanFile(scanFileId: Int): Single<List<TagEntity>>

    /**
     * With ids [1,2,3] and count 3, a tag linked to all three groups into 3 rows and is kept; one
     * linked to 1 and 2 has 2 rows and is dropped.
     */
    @Query(
        value = "SELECT * FROM tag_table INNER JOIN ScanFileTagCrossRef ON tag_table.tagId == ScanFileTagCrossRef.tagId WHERE ScanFileTagCrossRef.id IN (:scanFileIds) GROUP BY ScanFileTagCrossRef.tagId HAVING COUNT(id) = :numScanFileId"
    )
    fun getTagsForScanFilesMatchingAll(
        scanFileIds: List<Int>,
        numScanFileId: Int
    ): Single<List<TagEntity>>

    @Query("DELETE FROM ScanFileTagCrossRef WHERE id IN (:scanFileIds)")
    fun deleteScanFileTagsByIds(scanFileIds: List<Int>): Int

    @Query("SELECT COUNT(id) FROM scan_file WHERE id NOT IN (SELECT id FROM ScanFileTagCrossRef)")
    fun countScanFilesWithoutTags(): Int
}
