/*
 * Room access to folder_table in blocking and Rx forms. A missing id gives null from findById and
 * an error from the Single of get.
 */
package app.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.elrelin.camscanner.room.entities.Folder
import io.reactivex.Single

@Dao
interface FolderDao {
    /**
     * REPLACE deletes any row with the same key before inserting, so insert and insertOrReplace
     * behave alike; both return the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(folder: Folder): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrReplace(folder: Folder): Long

    /**
     * The default strategy aborts, so a clash fails the whole batch.
     */
    @Insert
    fun insertAll(folders: List<Folder>): List<Long>

    @Update
    fun update(folder: Folder): Int

    /**
     * Returns the number of rows deleted, or 0 when the id is absent.
     */
    @Query("DELETE FROM folder_table WHERE `id` = :id")
    fun deleteById(id: Long): Int

    @Query("DELETE FROM folder_table WHERE `id` IN (:ids)")
    fun deleteByIds(ids: List<Long>): Int

    @Query("SELECT * FROM folder_table WHERE id = :id LIMIT 1")
    fun get(id: Long): Single<Folder>

    @Query("SELECT * FROM folder_table WHERE id = :id LIMIT 1")
    fun findById(id: Long): Folder?

    @Query("SELECT * FROM folder_table")
    fun getAllFolders(): Single<List<Folder>>

    @Query("SELECT * FROM folder_table")
    fun getAllFoldersSync(): List<Folder>

    @Query("SELECT * FROM folder_table WHERE parent = :parent")
    fun getByParent(parent: Long): List<Folder>

    /**
     * UPPER makes the name match ignore case for ASCII letters, so "Scans" and "SCANS" collide.
     */
    @Query("SELECT * FROM folder_table WHERE `parent` = :parent AND UPPER(`name`) = UPPER(:name)")
    fun findByParentAndName(parent: Long?, name: String): List<Folder>

    /**
     * Ordered by name in SQLite's default binary collation, so upper-case names sort before
     * lower-case ones.
     */
    @Query("SELECT * FROM folder_table WHERE id IN (:ids) ORDER BY name")
    fun getFoldersByIds(ids: List<Long>): Single<List<Folder>>

    @Query("SELECT * FROM folder_table WHERE id IN (:ids) ORDER BY name")
    fun findFoldersByIds(ids: List<Long>): List<Folder>

    @Insert
    fun rxInsert(folder: Folder): Single<Long>

    @Insert
    fun rxInsertAll(folders: List<Folder>): Single<List<Long>>

    @Update
    fun rxUpdate(folder: Folder): Single<Int>

    @Query("DELETE FROM folder_table WHERE `id` = :id")
    fun rxDeleteById(id: Long): Single<Int>

    @Query("DELETE FROM folder_table WHERE `id` IN (:ids)")
    fun rxDeleteByIds(ids: List<Long>): Single<Int>
}
