/*
 * Each query returns ScanFileWithDetail, whose related rows Room loads in extra queries;
 * @Transaction keeps those reads consistent with the scan_file rows. The LIKE searches surround
 * the text with %, so it matches anywhere in the name.
 */
package app.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.sqlite.db.SupportSQLiteQuery
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.room.entities.ScanFileWithDetail
import io.reactivex.Observable
import io.reactivex.Single

/** Reads of scan documents together with their tags. */
@Dao
interface ScanFileDao2 {
    @Transaction
    @Query("SELECT * FROM scan_file WHERE id=:id LIMIT 1")
    fun get(id: Int): Single<ScanFileWithDetail>

    @Transaction
    @Query("SELECT * FROM scan_file")
    fun getAll(): Single<List<ScanFileWithDetail>>

    /**
     * Room cannot parse raw SQL, so observedEntities names scan_file, and the query must select
     * scan_file columns.
     */
    @Transaction
    @RawQuery(observedEntities = [ScanFile::class])
    fun queryScanFiles(query: SupportSQLiteQuery): List<ScanFileWithDetail>

    @Transaction
    @RawQuery(observedEntities = [ScanFile::class])
    fun observeQuery(query: SupportSQLiteQuery): Single<List<ScanFileWithDetail>>

    /**
     * A null query makes the pattern null, so nothing matches; % or _ inside the query act as
     * wildcards.
     */
    @Transaction
    @Query("SELECT * FROM scan_file WHERE name LIKE '%' || :query || '%'")
    fun searchByName(query: String?): Single<List<ScanFileWithDetail>>

    /**
     * Emits again after scan_file changes.
     */
    @Transaction
    @Query("SELECT * FROM scan_file WHERE name LIKE '%' || :query || '%'")
    fun observeByName(query: String?): Observable<List<ScanFileWithDetail>>

    @Transaction
    @Query("SELECT * FROM scan_file WHERE name LIKE '%' || :query || '%' AND parent = :parent")
    fun searchInFolder(parent: Long, query: String?): List<ScanFileWithDetail>

    @Transaction
    @Query("SELECT * FROM scan_file WHERE id IN (:ids)")
    fun findByIds(ids: List<Int>): List<ScanFileWithDetail>

    @Transaction
    @Query("SELECT * FROM scan_file WHERE id IN (:ids)")
    fun observeByIds(ids: List<Int>): Single<List<ScanFileWithDetail>>
}
