package camera.viewmodel

/**
 * Each stored number equals the entry's declaration position, and the view model uses it as an
 * index into values(), so keep the order.
 */
enum class Orientation(private val degrees: Int) {
    Portrait(0),
    Landscape(1),
    Auto(2);

    /** The stored number, as the camera screen reads it. */
    val value: Int get() = degrees

    fun getDegrees(): Int {
        return degrees
    }

}
