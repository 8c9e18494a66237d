/*
 * Room join table between scan files and tags. Each row pairs one ScanFile id with one TagEntity
 * tagId, and the pair together is the key.
 */
package com.elrelin.camscanner.room.entities

import androidx.room.Entity
import androidx.room.ForeignKey

/** Link between a scan document (id) and a tag (tagId). */
@Entity(
    primaryKeys = ["id", "tagId"],
    foreignKeys = [
        ForeignKey(entity = ScanFile::class, parentColumns = ["id"], childColumns = ["id"], onDelete = ForeignKey.CASCADE),
        ForeignKey(entity = TagEntity::class, parentColumns = ["tagId"], childColumns = ["tagId"], onDelete = ForeignKey.CASCADE),
    ]
)
/**
 * Both foreign keys cascade, so deleting a ScanFile or a TagEntity also deletes its link rows.
 * Inserting a pair that already exists breaks the composite primary key.
 */
data class ScanFileTagCrossRef(
    var id: Int = 0,
    var tagId: Int = 0,
)
