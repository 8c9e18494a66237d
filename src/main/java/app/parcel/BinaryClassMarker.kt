package app.parcel

import kotlin.annotation.AnnotationRetention.BINARY
import kotlin.annotation.AnnotationTarget.CLASS

/**
 * Binary-retained marker for classes.
 */
@Target(CLASS)
@Retention(BINARY)
annotation class BinaryClassMarker
