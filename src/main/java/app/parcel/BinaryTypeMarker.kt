package app.parcel

import kotlin.annotation.AnnotationRetention.BINARY
import kotlin.annotation.AnnotationTarget.TYPE

/**
 * Binary-retained marker for type usages.
 */
@Target(TYPE)
@Retention(BINARY)
annotation class BinaryTypeMarker
