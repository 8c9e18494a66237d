/*
 * Declares resolution persistence: an Rx insert that yields row ids, plus a blocking update, a
 * single lookup by Int id and a full listing.
 */
package app.data

import com.elrelin.camscanner.room.entities.Resolution
import io.reactivex.Single

interface ResolutionStore {
    fun insertResolutionsAsync(resolutions: List<Resolution>): Single<List<Long>>

    fun updateResolutions(resolutions: List<Resolution>): Int

    fun getResolution(id: Int): Resolution

    fun getAll(): List<Resolution>
}
