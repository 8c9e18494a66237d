/*
 * Room access to the resolution table: the updates match rows by primary key and return how many
 * changed. getById gives null for a missing id, and insertResolutionsAsync aborts on a key clash.
 */
package app.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.elrelin.camscanner.room.entities.Resolution
import io.reactivex.Single

@Dao
interface ResolutionDao {
    @Update
    fun updateResolution(data: Resolution): Int

    @Update
    fun updateResolutions(data: List<Resolution>): Int

    @Query("SELECT * FROM resolution WHERE id = :id LIMIT 1")
    fun getById(id: Int): Resolution?

    @Query("SELECT * FROM resolution")
    fun getAll(): List<Resolution>

    @Insert
    fun insertResolutionsAsync(data: List<Resolution>): Single<List<Long>>
}
