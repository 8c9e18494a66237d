package com.elrelin.camscanner.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on path means a second insert of the same path conflicts instead of adding a
 * duplicate row.
 */
@Entity(tableName = "recent_pdf", indices = [Index(value = ["path"], unique = true)])
data class RecentPDF(
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    var path: String? = null,
    @ColumnInfo(name = "last_open_time")
    var lastOpenTime: Long? = null,
)
