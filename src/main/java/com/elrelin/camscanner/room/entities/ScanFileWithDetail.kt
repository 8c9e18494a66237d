package com.elrelin.camscanner.room.entities

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

/** A document with its tags, and page details filled in after the query. */
data class ScanFileWithDetail(
    @Embedded
    val scanFile: ScanFile,
    @Relation(
        parentColumn = "id",
        entityColumn = "tagId",
        associateBy = Junction(ScanFileTagCrossRef::class)
    )
    val tags: List<TagEntity>,
    var pageCount: Int? = null,
    var thumbnail: String? = null,
    var firstPageUpdateAt: String? = null,
) : AbstractScanItem()
