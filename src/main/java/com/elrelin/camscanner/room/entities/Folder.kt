/*
 * Stores the folder tree in one table: each row's parent points to another row, and deleting a
 * folder deletes its sub-folders all the way down the tree.
 */
package com.elrelin.camscanner.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/** A folder of documents and sub-folders; the row with id -1 is the root. */
@Entity(
    tableName = "folder_table",
    foreignKeys = [ForeignKey(
        entity = Folder::class,
        parentColumns = ["id"],
        childColumns = ["parent"],
        onDelete = ForeignKey.CASCADE
    )]
)
/**
 * A row saved without a parent gets -1 and sits under the root.
 */
data class Folder(
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    var name: String = "",
    var createAt: String? = null,
    var updateAt: String? = null,
    @ColumnInfo(name = "parent", defaultValue = "-1")
    var parent: Long? = -1,
) : AbstractScanItem()
