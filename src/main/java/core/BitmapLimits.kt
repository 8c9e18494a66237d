package core

/** The largest page bitmap the crop views and the page wrapper decode; larger images are scaled down to fit. */
object BitmapLimits {
    @JvmField
    var maxWidth = 2048

    @JvmField
    var maxHeight = 2048
}
