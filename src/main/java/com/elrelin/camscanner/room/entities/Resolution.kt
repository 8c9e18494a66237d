package com.elrelin.camscanner.room.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A camera picture size. */
@Entity(tableName = "resolution")
data class Resolution(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    var width: Int = 0,
    var height: Int = 0,
)
