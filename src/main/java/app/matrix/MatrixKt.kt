/*
 * Builds fresh rotation, scale and translation matrices and composes them with *, where a * b
 * applies b to points before a.
 */
package app.matrix

import android.graphics.Matrix

operator fun Matrix.times(m: Matrix): Matrix {
    val result = Matrix(this)
    // Copying first keeps the receiver unchanged.
    result.preConcat(m)
    return result
}

fun Matrix.values() = FloatArray(9).apply { getValues(this) }

fun rotate(degrees: Float, px: Float = 0F, py: Float = 0F): Matrix {
    val result = Matrix()
    result.setRotate(degrees, px, py)
    return result
}

fun scale(sx: Float = 1F, sy: Float = 1F): Matrix {
    val result = Matrix()
    result.setScale(sx, sy)
    return result
}

fun translate(tx: Float = 0F, ty: Float = 0F): Matrix {
    val result = Matrix()
    result.setTranslate(tx, ty)
    return result
}
