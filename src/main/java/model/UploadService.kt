/*
 * One cloud provider entry with title and icon resource ids, plus a mutable authorization flag and
 * account name.
 */
package model

import app.model.CloudProvider

data class UploadService(
        val id: CloudProvider,
        val titleRes: Int,
        val iconId: Int,
        var isAuthorized: Boolean = false,
        var accountName: String = ""
)
