package sizing

import android.content.Context
import android.graphics.BitmapFactory
import java.io.File

/** The width a saved signature takes at a given height, keeping the saved image's aspect. */
object SignatureSizeCalculator {
    @JvmStatic
    fun computeWidth(height: Int, file: File, context: Context): Float {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) return height.toFloat()
        return height * options.outWidth.toFloat() / options.outHeight
    }
}
