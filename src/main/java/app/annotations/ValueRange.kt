/*
 * Declares a numeric range annotation whose bounds default to negative and positive infinity, both
 * inclusive, so a bare annotation sets no bound on either side.
 */
package app.annotations

@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.FIELD,
    AnnotationTarget.LOCAL_VARIABLE,
    AnnotationTarget.ANNOTATION_CLASS
)
@Retention(AnnotationRetention.BINARY)
@MustBeDocumented
annotation class ValueRange(
    val from: Double = Double.NEGATIVE_INFINITY,
    val fromInclusive: Boolean = true,
    val to: Double = Double.POSITIVE_INFINITY,
    val toInclusive: Boolean = true
)
