package app.parcel

import kotlin.annotation.AnnotationRetention.SOURCE
import kotlin.annotation.AnnotationTarget.CLASS
import kotlin.annotation.AnnotationTarget.PROPERTY

/**
 * Repeatable source-only marker for classes and properties.
 */
@Repeatable
@Target(CLASS, PROPERTY)
@Retention(SOURCE)
annotation class ParcelRepeatable
