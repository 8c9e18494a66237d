/*
 * Blocking methods run on the calling thread, while Single ones defer the query to subscription.
 * The single-column updates change one setting of a scan file by id and return the rows changed,
 * or 0 when the id is absent.
 */
package app.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.elrelin.camscanner.room.entities.ScanFile
import io.reactivex.Single

/** Writes and plain reads of the scan_file table. */
@Dao
interface ScanFileDao {
    @Query("SELECT COUNT(id) FROM scan_file")
    fun count(): Int

    @Query("DELETE FROM scan_file WHERE id = :id")
    fun deleteById(id: Int): Int

    @Query("DELETE FROM scan_file WHERE id = :id")
    fun deleteByIdAsync(id: Int): Single<Int>

    /**
     * The Single fails when no row has that id.
     */
    @Query("SELECT * FROM scan_file WHERE id = :id LIMIT 1")
    fun get(id: Int): Single<ScanFile>

    @Query("SELECT * FROM scan_file WHERE id = :id LIMIT 1")
    fun getScanFile(id: Int): ScanFile

    @Query("SELECT * FROM scan_file WHERE rowid = :rowId LIMIT 1")
    fun getScanFileByRowId(rowId: Long): ScanFile

    @Query("SELECT * FROM scan_file WHERE id IN (:ids)")
    fun getScanFiles(ids: List<Int>): List<ScanFile>

    @Query("SELECT * FROM scan_file WHERE id IN (:ids)")
    fun getScanFilesAsync(ids: List<Int>): Single<List<ScanFile>>

    @Insert
    fun insert(scanFile: ScanFile): Single<Long>

    @Insert
    fun insertSync(scanFile: ScanFile): Long

    /**
     * Deletes and updates match by primary key and ignore rows that are not found.
     */
    @Delete
    fun deleteAll(scanFiles: List<ScanFile>): Single<Int>

    @Update
    fun updateAll(scanFiles: List<ScanFile>): Single<Int>

    @Update
    fun update(scanFile: ScanFile): Single<Int>

    @Query("UPDATE scan_file SET name = :name WHERE id = :id")
    fun rename(id: Int, name: String): Single<Int>

    @Query("UPDATE scan_file SET orientation = :orientation WHERE id = :id")
    fun updateOrientation(id: Int, orientation: Int): Single<Int>

    /**
     * size is the index from PdfHelper.getPageSizeIndex, not a measurement.
     */
    @Query("UPDATE scan_file SET pageSize = :size WHERE id = :id")
    fun updateSize(id: Int, size: Int): Single<Int>

    @Query("UPDATE scan_file SET includePadding = :includePadding WHERE id = :id")
    fun updateIncludePadding(id: Int, includePadding: Boolean): Single<Int>

    /**
     * updateAt is stored as text, in whatever form the caller formats it.
     */
    @Query("UPDATE scan_file SET updateAt = :updateAt WHERE id = :id")
    fun updateTime(id: Int, updateAt: String): Int
}
