package model

import app.model.CloudProvider

/**
 * Only auth and accountName can change; id, name and icon are fixed.
 */
data class UploadService(
        val id: CloudProvider,
        val name: Int,
        val icon: Int,
        var auth: Boolean = false,
        var accountName: String = ""
)
