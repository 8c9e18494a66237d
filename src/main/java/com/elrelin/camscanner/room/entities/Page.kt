/*
 * Stores each page of a document as a row tied to its ScanFile by scanFileId, with an index on
 * that column for lookups by document and for the cascade on delete. Parcelize lets a page pass
 * between screens in a Bundle, and originPoints is stored through ValueConverters.
 */
package com.elrelin.camscanner.room.entities

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import convert.ValueConverters
import kotlinx.parcelize.Parcelize

/** One page of a scan document; deleting the document deletes its pages. */
@Parcelize
@Entity(
    tableName = "page",
    foreignKeys = [ForeignKey(
        entity = ScanFile::class,
        parentColumns = ["id"],
        childColumns = ["scanFileId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("scanFileId")]
)
/**
 * In the import constructor, file goes to scanned, thumbFile to captured, pageOrder to index and
 * contours to originPoints, with pageName left empty.
 */
data class Page(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    var scanFileId: Int? = null,
    var pageName: String? = null,
    var pageFolder: String? = null,
    @ColumnInfo(name = "index")
    var index: Int? = null,
    var createAt: String? = null,
    var updateAt: String? = null,
    var scanned: String? = null,
    var captured: String? = null,
    @TypeConverters(ValueConverters::class)
    var originPoints: List<Float> = emptyList(),
) : Parcelable {
    /** The import's names for the same columns (a page rendered from a PDF has no name). */
    constructor(scanFileId: Int?, file: String?, thumbFile: String?, pageFolder: String?, createdAt: String?, updatedAt: String?,
                pageOrder: Int?, contours: List<Float>, parentPdfPath: String?) :
        this(null, scanFileId, "", pageFolder, pageOrder, createdAt, updatedAt, file, thumbFile, contours)
}
