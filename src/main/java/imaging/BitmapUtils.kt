package imaging

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix

object BitmapUtils {
    /** The bitmap turned clockwise by [degrees] (EXIF rotation of a decoded page image). */
    fun rotateBitmap(context: Context, bitmap: Bitmap?, degrees: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
