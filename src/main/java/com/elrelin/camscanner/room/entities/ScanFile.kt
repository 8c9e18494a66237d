/*
 * Room entity for one scanned document, stored in the scan_file table. Each row points to a Folder
 * through its parent column. The class is also Parcelable so it can be passed between screens.
 */
package com.elrelin.camscanner.room.entities

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import convert.PageSizeParceler
import convert.ValueConverters
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler
import app.model.PageSizeOption
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle

/**
 * Parcelize generates the parcel code, and TypeParceler makes PDRectangle fields such as pageSize
 * go through PageSizeParceler when written and read.
 */
@Parcelize
@TypeParceler<PDRectangle, PageSizeParceler>()
/**
 * CASCADE means that deleting a Folder row also deletes every scan_file row whose parent equals
 * that folder's id.
 */
@Entity(
    tableName = "scan_file",
    foreignKeys = [ForeignKey(
        entity = Folder::class,
        parentColumns = ["id"],
        childColumns = ["parent"],
        onDelete = ForeignKey.CASCADE
    )]
)
/**
 * A null id lets Room assign the key on insert. The orientation and pageSize columns are stored
 * through ValueConverters, with Portrait and A4 as defaults.
 */
data class ScanFile(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int? = null,

    @ColumnInfo(name = "name")
    var name: String? = null,

    @ColumnInfo(name = "scanFileFolder")
    var scanFileFolder: String? = "null",

    @ColumnInfo(name = "createAt")
    var createAt: String? = null,

    @ColumnInfo(name = "updateAt")
    var updateAt: String? = null,

    @ColumnInfo(name = "orientation")
    @TypeConverters(ValueConverters::class)
    var orientation: PageSizeOption = PageSizeOption.Portrait,

    @ColumnInfo(name = "pageSize")
    @TypeConverters(ValueConverters::class)
    var pageSize: PDRectangle = PDRectangle.A4,

    @ColumnInfo(name = "includePadding")
    var includePadding: Boolean = false,

    @ColumnInfo(name = "parent", defaultValue = "-1")
    var parent: Long? = -1,
) : AbstractScanItem(), Parcelable
