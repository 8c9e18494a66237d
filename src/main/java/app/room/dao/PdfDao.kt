/*
 * The recent list: getAllRecentPdfs emits newest first, by last_open_time, and again after each
 * table change. insertAsync replaces a row that clashes on a key, so re-adding one updates it
 * instead of failing.
 */
package app.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elrelin.camscanner.room.entities.RecentPDF
import io.reactivex.Flowable
import io.reactivex.Single

/** The recent_pdf DAO. */
@Dao
interface PdfDao {
    /**
     * Blocking; returns the number of rows removed.
     */
    @Query("DELETE FROM recent_pdf WHERE path IN (:paths)")
    fun deleteByPaths(paths: List<String>): Int

    @Query("SELECT * FROM recent_pdf ORDER BY last_open_time DESC")
    fun getAllRecentPdfs(): Flowable<List<RecentPDF>>

    @Query("DELETE FROM recent_pdf WHERE path = :path")
    fun deleteByPathAsync(path: String): Single<Int>

    @Query("DELETE FROM recent_pdf WHERE path IN (:paths)")
    fun deleteByPathsAsync(paths: List<String>): Single<Int>

    @Query("DELETE FROM recent_pdf")
    fun deleteAllAsync(): Single<Int>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAsync(recentPdf: RecentPDF): Single<Long>
}
