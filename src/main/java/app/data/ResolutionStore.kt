package app.data

import com.elrelin.camscanner.room.entities.Resolution
import dg.k0_2

/**
 * Contract for Resolution persistence, implemented over the app database by ResolutionStoreImpl.
 */
interface ResolutionStore {
    fun insertResolutionsAsync(resolutions: List<Resolution>): k0_2<List<Long>>

    fun updateResolutions(resolutions: List<Resolution>): Int

    fun getResolution(id: Int): Resolution

    fun getAll(): List<Resolution>
}
