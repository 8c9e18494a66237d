/*
 * Room DAO for tags: lookups by id or name, an ordered listing, inserts, updates, deletes and a
 * rename, plus a count of files linked to one tag. Single methods run their query on subscription;
 * the others run on the calling thread.
 */
package app.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.elrelin.camscanner.room.entities.TagEntity
import io.reactivex.Single

@Dao
interface TagDao {

    @Query("SELECT * FROM tag_table WHERE `tagId` in (:ids)")
    fun getTagsByIds(ids: List<Int>): Single<List<TagEntity>>

    @Insert
    fun insertTags(tags: List<TagEntity>): Single<List<Long>>

    @Delete
    fun deleteTags(tags: List<TagEntity>): Single<Int>

    /**
     * Rows are matched by primary key; the result is how many rows were updated.
     */
    @Update
    fun updateTags(tags: List<TagEntity>): Single<Int>

    /**
     * SQLite's UPPER folds only ASCII letters, so "tax" matches "TAX" but "é" does not match "É";
     * the same holds for the ordering in getAll.
     */
    @Query("SELECT * FROM tag_table WHERE UPPER(name) = UPPER(:name)")
    fun getTagsByName(name: String): List<TagEntity>

    @Insert
    fun insertTagReturningId(tag: TagEntity): Long

    @Delete
    fun deleteTag(tag: TagEntity): Single<Int>

    /**
     * Room's Single fails with EmptyResultSetException when no row has this id.
     */
    @Query("SELECT * FROM tag_table WHERE `tagId` = :id")
    fun get(id: Int): Single<TagEntity>

    @Query("SELECT * FROM tag_table ORDER BY UPPER(name)")
    fun getAll(): Single<List<TagEntity>>

    @Update
    fun updateTag(tag: TagEntity): Single<Int>

    /**
     * Counts the links to this tag in the cross-reference table, so a tag on no file gives 0.
     */
    @Query("SELECT COUNT(id) FROM ScanFileTagCrossRef WHERE tagId = :tagId")
    fun countFilesForTag(tagId: Int): Int

    @Query("UPDATE tag_table SET name = :name WHERE tagId = :tagId")
    fun renameTag(tagId: Int, name: String): Single<Int>

    @Query("DELETE FROM tag_table WHERE tagId = :tagId")
    fun deleteTagById(tagId: Int): Single<Int>

    @Query("SELECT * FROM tag_table WHERE `tagId` = :id")
    fun findTagById(id: Long): TagEntity

    @Insert
    fun insertTag(tag: TagEntity): Single<Long>

    @Query("SELECT * FROM tag_table WHERE UPPER(name) = UPPER(:name)")
    fun observeTagsByName(name: String): Single<List<TagEntity>>
}
