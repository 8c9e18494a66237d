/*
 * Declares a source of the UploadService list offered to callers.
 */
package app.data

import model.UploadService

interface ItemProvider {
    fun getItems(): List<UploadService>
}
