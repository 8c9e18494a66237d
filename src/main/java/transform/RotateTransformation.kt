/*
 * A Glide transformation that rotates the whole bitmap by rotationAngle degrees.
 */
package transform

import android.graphics.Bitmap
import android.graphics.Matrix
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

class RotateTransformation(var rotationAngle: Float) : BitmapTransformation() {

    constructor(rotationAngle: Int) : this(rotationAngle.toFloat())

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Different angles give different cache keys.
        messageDigest.update(("rotate" + rotationAngle).toByteArray())
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(rotationAngle)
        // The output is sized to the rotated bounds, so a 400x300 bitmap turned 90 degrees becomes
        // 300x400.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, matrix, true)
    }
}
