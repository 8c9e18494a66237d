package transform

import android.graphics.Bitmap
import android.graphics.Matrix
import m6.e_2
import java.security.MessageDigest
import t6.h_2

class RotateTransformation(var rotationAngle: Float) : h_2() {

    override fun a(messageDigest: MessageDigest) {
        // The angle is part of the key, so each rotation gets a distinct digest.
        messageDigest.update(("rotate" + rotationAngle).toByteArray())
    }

    override fun c(pool: e_2, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(rotationAngle)
        // Rotates the whole source bitmap; outWidth and outHeight are ignored, and filtering
        // smooths the rotated pixels.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, matrix, true)
    }
}
