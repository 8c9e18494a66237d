/*
 * Decodes images into bitmaps that are scaled down by a power-of-two sample size and turned
 * upright from their EXIF orientation. Each decode first reads only the bounds, passes them to
 * calculateInSampleSize with the target size, and then decodes the pixels. The result goes to
 * BitmapUtils.rotateBitmap when the EXIF rotation is not zero.
 */
package app.pdf2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri

import imaging.BitmapUtils
import androidx.exifinterface.media.ExifInterface

import java.io.IOException
import java.io.InputStream

object BitmapDecoder {

    /**
     * Returns 1 when neither side exceeds the requested size.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val (height: Int, width: Int) = options.outHeight to options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2
            // Doubles the factor while both halves divided by it still reach the request. For
            // example, 4000x3000 with a 1000x1000 request gives halves 2000 and 1500; at 2 the
            // height gives 750, which is below 1000, so the loop stops and 2 is returned.
            while (!(halfHeight / inSampleSize < reqHeight || halfWidth / inSampleSize < reqWidth)) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    fun getImageBounds(path: String): RectF {
        val options: BitmapFactory.Options = BitmapFactory.Options()
        // This is a bounds-only decode, so no pixels are allocated and the rect spans the file's
        // width and height from the origin.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return RectF(
            0.0f,
            0.0f,
            options.outWidth.toFloat(),
            options.outHeight.toFloat()
        )
    }

    @Throws(IOException::class)
    fun decodeFromUri(context: Context, imageUri: Uri, targetWidth: Int, targetHeight: Int): Bitmap? {

        //check the rotation of the image and display it properly
        val inputStream0: InputStream? = context.contentResolver.openInputStream(imageUri)
        // A null stream from the resolver ends the decode with null before any EXIF or bounds work
        // is done.
        if (inputStream0 == null) {
            return null
        }
        // The EXIF data consumes and closes the first stream, so the bounds pass and the pixel
        // decode each open a stream of their own.
        val o2Info = inputStream0.use { ExifInterface(it) }

        val o2 = BitmapFactory.Options()
        o2.inJustDecodeBounds = true
        context.contentResolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it, null, o2) }

        o2.inSampleSize = calculateInSampleSize(o2, targetWidth, targetHeight)
        o2.inJustDecodeBounds = false
        // RGB_565 uses two bytes per pixel and keeps no alpha.
        o2.inPreferredConfig = Bitmap.Config.RGB_565
        // A new stream is opened because the bounds pass above has already read from its own
        // stream.
        val inputStream3: InputStream? = context.getContentResolver().openInputStream(imageUri)
        var bitmap = inputStream3?.use { BitmapFactory.decodeStream(it, null, o2) }

        bitmap = if (o2Info.rotationDegrees == 0) {
            bitmap
        } else {
            BitmapUtils.rotateBitmap(context, bitmap, o2Info.rotationDegrees.toFloat())
        }

        return bitmap
    }

    @Throws(IOException::class)
    fun decodeFromPath(context: Context, path: String, targetWidth: Int, targetHeight: Int): Bitmap {
        val o2 = BitmapFactory.Options()
        o2.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, o2)

        val o2Info = ExifInterface(path)

        //process the sample size based on the requested size
        o2.inSampleSize = calculateInSampleSize(o2, targetWidth, targetHeight)
        o2.inJustDecodeBounds = false

        val bitmap = if (o2Info.rotationDegrees == 0) {
            BitmapFactory.decodeFile(path, o2)
        } else {
            BitmapUtils.rotateBitmap(context, BitmapFactory.decodeFile(path, o2), o2Info.rotationDegrees.toFloat())
        }
        return bitmap
    }

}
