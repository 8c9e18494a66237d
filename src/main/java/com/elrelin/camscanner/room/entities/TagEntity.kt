/*
 * Room entity for tag_table: a named tag whose tagId Room generates on insert.
 */
package com.elrelin.camscanner.room.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "tag_table", indices = [Index("tagId")])
data class TagEntity(
    @PrimaryKey(autoGenerate = true)
    var tagId: Int? = null,
    var name: String? = null,
)
