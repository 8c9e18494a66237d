/*
 * Forwards each ResolutionStore call to resolutionDao(), which it fetches fresh on every call, and
 * passes the arguments through unchanged.
 */
package app.data

import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Resolution
import io.reactivex.Single

class ResolutionStoreImpl(val database: AppDatabase) : ResolutionStore {
    override fun insertResolutionsAsync(resolutions: List<Resolution>): Single<List<Long>> =
        database.resolutionDao().insertResolutionsAsync(resolutions)

    override fun updateResolutions(resolutions: List<Resolution>): Int =
        database.resolutionDao().updateResolutions(resolutions)

    /**
     * The !! makes an id with no matching row throw NullPointerException rather than return null,
     * so callers must pass an existing id.
     */
    override fun getResolution(id: Int): Resolution =
        database.resolutionDao().getById(id)!!

    override fun getAll(): List<Resolution> =
        database.resolutionDao().getAll()
}
