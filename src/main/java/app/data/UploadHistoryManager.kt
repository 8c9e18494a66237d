/*
 * Holds UploadHistory entries in memory behind a shared instance that getInstance creates lazily.
 * Batches are added at the front, removed by equality and read as copies, and nextSlot finds an id
 * that no entry uses.
 */
package app.data

import app.upload.UploadHistory

class UploadHistoryManager {
    private val uploadHistories: MutableList<UploadHistory> = ArrayList()

    fun addUploadHistories(uploadHistories: List<UploadHistory>) {
        // Index 0 puts the whole batch ahead of older entries while keeping the batch's own order.
        this.uploadHistories.addAll(0, uploadHistories)
    }

    // Smallest value, starting at the list size, that no history uses as its id.
    fun nextSlot(): Int {
        var candidate = uploadHistories.size
        // Example: three histories with ids 3, 4 and 0 start the search at 3, skip 3 and 4, and
        // return 5.
        while (uploadHistories.any { it.id == candidate }) {
            candidate++
        }
        return candidate
    }

    fun removeUploadHistories(uploadHistories: List<UploadHistory>) {
        this.uploadHistories.removeAll(uploadHistories)
    }

    fun getUploadHistories(): List<UploadHistory> =
        uploadHistories.toList()

    companion object {
        private var instance: UploadHistoryManager? = null

        fun getInstance(): UploadHistoryManager {
            return instance ?: UploadHistoryManager().also {
                instance = it
            }
        }
    }
}
