package convert

import android.os.Parcel
import androidx.room.TypeConverter
import app.model.AppConstants
import app.model.PageSizeOption
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import kotlinx.parcelize.Parceler

/**
 * Column converters: orientation is stored as PageSizeOption.value, page size as its index in
 * AppConstants.exportTypes, and crop points as ';'-separated floats.
 */
class ValueConverters {
    @TypeConverter
    fun intToOrientation(value: Int): PageSizeOption =
        PageSizeOption.values().firstOrNull { it.value == value } ?: PageSizeOption.Portrait

    @TypeConverter
    fun orientationToInt(option: PageSizeOption): Int = option.value

    @TypeConverter
    fun indexToSize(index: Int): PDRectangle = AppConstants.exportTypes.getOrElse(index) { PDRectangle.A4 }

    @TypeConverter
    fun sizeToIndex(size: PDRectangle): Int = AppConstants.exportTypes.indexOfFirst {
        it.width == size.width && it.height == size.height
    }.let { if (it < 0) AppConstants.exportTypes.indexOf(PDRectangle.A4) else it }

    @TypeConverter
    fun floatListToString(points: List<Float>?): String? = points?.joinToString(";")

    @TypeConverter
    fun parseFloats(value: String?): List<Float> =
        value?.split(";")?.mapNotNull { it.trim().toFloatOrNull() } ?: emptyList()
}

/** Writes a page size into a Parcel as its width and height. */
object PageSizeParceler : Parceler<PDRectangle> {
    override fun create(parcel: Parcel): PDRectangle = PDRectangle(parcel.readFloat(), parcel.readFloat())

    override fun PDRectangle.write(parcel: Parcel, flags: Int) {
        parcel.writeFloat(width)
        parcel.writeFloat(height)
    }
}
