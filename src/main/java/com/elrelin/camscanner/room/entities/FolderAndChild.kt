package com.elrelin.camscanner.room.entities

import androidx.room.Embedded
import androidx.room.Relation

/** A folder with its direct sub-folders and documents. */
data class FolderAndChild(
    @Embedded
    val folder: Folder,
    @Relation(parentColumn = "id", entityColumn = "parent")
    val childFolders: List<Folder>,
    @Relation(parentColumn = "id", entityColumn = "parent")
    val scanFiles: List<ScanFile>,
)
