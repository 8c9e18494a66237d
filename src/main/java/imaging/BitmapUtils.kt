package imaging

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import app.pdf2.CornerPoints

object BitmapUtils {
    /** The bitmap turned clockwise by [degrees] (EXIF rotation of a decoded page image). */
    fun rotateBitmap(context: Context, bitmap: Bitmap?, degrees: Float): Bitmap = rotateBitmap(bitmap, degrees)

    fun rotateBitmap(context: Context, bitmap: Bitmap?, degrees: Int): Bitmap = rotateBitmap(bitmap, degrees.toFloat())

    fun rotateBitmap(bitmap: Bitmap?, degrees: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun rotate(bitmap: Bitmap?, degrees: Float): Bitmap = rotateBitmap(bitmap, degrees)

    /**
     * A turned copy that replaces the input; the input is not recycled here, since the edit screens still hold it as
     * their filtered or shown bitmap.
     */
    fun rotate(context: Context, bitmap: Bitmap, degrees: Float): Bitmap = rotateBitmap(bitmap, degrees)

    fun rotateAndRecycleInput(context: Context, bitmap: Bitmap, degrees: Float): Bitmap = rotate(context, bitmap, degrees)

    fun rsRotateAndRecyclerInput(context: Context, bitmap: Bitmap, degrees: Float): Bitmap = rotate(context, bitmap, degrees)

    /** Maps the point through the matrix in place. */
    @JvmStatic
    fun mapPoint(point: PointF, matrix: Matrix) = mapPoint(point, point, matrix)

    @JvmStatic
    fun mapPoint(src: PointF, dst: PointF, matrix: Matrix) {
        val xy = floatArrayOf(src.x, src.y)
        matrix.mapPoints(xy)
        dst.set(xy[0], xy[1])
    }

    @JvmStatic
    fun mapPointTo(src: PointF, dst: PointF, matrix: Matrix) = mapPoint(src, dst, matrix)

    /** The points keyed 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right (see CornerPoints.orderCorners). */
    @JvmStatic
    fun toCornerMap(points: List<PointF>): Map<Int, PointF> = CornerPoints.orderCorners(points)

    @JvmStatic
    fun dpToPx(dp: Float): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
}
