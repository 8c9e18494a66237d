/*
 * Stores favorite PDFs one per path: the unique index makes a second insert of the same path
 * conflict.
 */
package com.elrelin.camscanner.room.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "favorite_pdf", indices = [Index(value = ["path"], unique = true)])
data class FavoritePDF(
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    var path: String? = null,
    var favoriteTime: String? = null,
)
