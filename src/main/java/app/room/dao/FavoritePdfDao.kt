/*
 * Room access to favorite_pdf: the Rx methods defer their work to subscription, and the others run
 * on the calling thread. A missing row gives null from findByPath and an empty Maybe from the two
 * Maybe finders. observeAll emits the table again after each change.
 */
package app.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.elrelin.camscanner.room.entities.FavoritePDF
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
interface FavoritePdfDao {
    /**
     * The default conflict strategy aborts, so a clashing row makes the Single fail.
     */
    @Insert
    fun insert(entity: FavoritePDF): Single<Long>

    @Query("DELETE FROM favorite_pdf WHERE path = :path")
    fun removeByPath(path: String): Single<Int>

    @Query("DELETE FROM favorite_pdf WHERE id = :id")
    fun removeById(id: Long): Single<Int>

    @Query("DELETE FROM favorite_pdf WHERE path IN (:value)")
    fun removeByPaths(value: List<String>): Int

    @Query("SELECT * FROM favorite_pdf WHERE path = :path LIMIT 1")
    fun findByPath(path: String): FavoritePDF?

    @Query("SELECT * FROM favorite_pdf WHERE path = :path LIMIT 1")
    fun findSingleByPath(path: String): Maybe<FavoritePDF>

    @Query("SELECT * FROM favorite_pdf WHERE id = :id LIMIT 1")
    fun findSingleById(id: Long): Maybe<FavoritePDF>

    @Query("SELECT * FROM favorite_pdf")
    fun observeAll(): Flowable<List<FavoritePDF>>
}
