/*
 * Detects, orders and warps the four corners of a document image through the ScannerEngine from
 * com.scanlibrary. detectCorners turns the engine's flat coordinate result into points,
 * orderCorners keys them by quadrant around their centroid, and cornersOrDefault falls back to the
 * full bounds when that keying does not give four entries. warpPerspective hands four points back
 * to the engine for the cropped bitmap. The object keeps no state.
 */
package app.pdf2

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import com.scanlibrary.ScannerEngine

object CornerPoints {
    /**
     * Points go to the engine in list order, so the caller decides which corner fills which slot;
     * a list shorter than four throws IndexOutOfBoundsException.
     */
    fun warpPerspective(
        bitmap: Bitmap,
        points: List<PointF>
    ): Bitmap {
        return ScannerEngine
            .getInstance()
            .getScannedBitmap(
                bitmap,
                points[0].x,
                points[0].y,
                points[1].x,
                points[1].y,
                points[2].x,
                points[2].y,
                points[3].x,
                points[3].y,
            )
    }

    fun detectCorners(tempBitmap: Bitmap): List<PointF> {
        // Result holds the four x values followed by the four y values
        val detectCornersResult = ScannerEngine.getInstance().getPoints(tempBitmap)!!
        val detect0X = detectCornersResult[0]
        val detect1X = detectCornersResult[1]
        val detect2X = detectCornersResult[2]
        val detect3X = detectCornersResult[3]
        val detect0Y = detectCornersResult[4]
        val detect1Y = detectCornersResult[5]
        val detect2Y = detectCornersResult[6]
        val detect3Y = detectCornersResult[7]

        val corners = mutableListOf<PointF>()
        corners.add(PointF(detect0X, detect0Y))
        corners.add(PointF(detect1X, detect1Y))
        corners.add(PointF(detect2X, detect2Y))
        corners.add(PointF(detect3X, detect3Y))

        return corners
    }

    /**
     * Example: (0,0), (10,0), (0,10), (10,10) give centroid (5,5) and keys 0, 1, 2, 3. An empty
     * list leaves the centroid at (0,0) and returns an empty map.
     */
    fun orderCorners(points: List<PointF>): Map<Int, PointF> {
        val centerOffsetPoint = PointF(0F, 0F)

        // Centroid of the points
        val count = points.size
        // Each coordinate is divided by the count before summing, so the sum is the mean.
        for (pointF in points) {
            val pX = pointF.x / count
            val pY = pointF.y / count

            centerOffsetPoint.x += pX
            centerOffsetPoint.y += pY
        }

        // Key by quadrant around the centroid: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, -1 otherwise
        val orderCorners = HashMap<Int, PointF>()
        // Two points in one quadrant share a key, so the later one replaces the earlier and the
        // map shrinks below four.
        for (pointF in points) {
            when {
                pointF.x < centerOffsetPoint.x && pointF.y < centerOffsetPoint.y -> {
                    orderCorners[0] = pointF
                }
                pointF.x > centerOffsetPoint.x && pointF.y < centerOffsetPoint.y -> {
                    orderCorners[1] = pointF
                }
                pointF.x < centerOffsetPoint.x && pointF.y > centerOffsetPoint.y -> {
                    orderCorners[2] = pointF
                }
                pointF.x > centerOffsetPoint.x && pointF.y > centerOffsetPoint.y -> {
                    orderCorners[3] = pointF
                }
                else -> {
                    orderCorners[-1] = pointF
                }
            }
        }

        return orderCorners
    }

    /**
     * Uses only width and height, so the origin is always (0,0): RectF(10,20,110,220) gives (0,0),
     * (100,0), (0,200), (100,200).
     */
    fun rectCorners(bound: RectF): Map<Int, PointF> {
        val result = hashMapOf<Int, PointF>()

        result[0] = PointF(0f, 0f)
        result[1] = PointF(bound.width(), 0f)
        result[2] = PointF(0f, bound.height())
        result[3] = PointF(bound.width(), bound.height())

        return result
    }

    /**
     * Counts entries only, not which keys they are.
     */
    fun isFourCorners(pointFMap: Map<Int, PointF>) = pointFMap.size == 4

    fun cornersOrDefault(bout: RectF, pointFs: List<PointF>): Map<Int, PointF> {
        val corners = CornerPoints.orderCorners(pointFs)
        return if (!CornerPoints.isFourCorners(corners)) {
            CornerPoints.rectCorners(bout)
        } else corners
    }

    /** The corner detector is this object: detectCorners under the forms the crop screens call. */
    fun getInstance() = this

    fun findCorners(bitmap: Bitmap): List<PointF> = detectCorners(bitmap)
}
