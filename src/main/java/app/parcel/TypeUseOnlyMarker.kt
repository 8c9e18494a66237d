package app.parcel

import kotlin.annotation.AnnotationRetention.SOURCE
import kotlin.annotation.AnnotationTarget.TYPE

/**
 * Source-only marker for type usages.
 */
@Target(TYPE)
@Retention(SOURCE)
annotation class TypeUseOnlyMarker
