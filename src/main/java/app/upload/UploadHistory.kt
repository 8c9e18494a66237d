/*
 * One upload record; status and progress are var so that adapters can update them in place.
 */
package app.upload

import app.model.UploadState
import model.UploadService

data class UploadHistory(
    val id: Int,
    val path: String,
    val service: UploadService,
    val size: Double,
    val uploadName: String,
    var uploadStatus: UploadState,
    var uploadProgress: Double
)
