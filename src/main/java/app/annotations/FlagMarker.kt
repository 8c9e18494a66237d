/*
 * Declares a parameterless annotation that is kept in class files but not readable through
 * reflection, and that appears in generated documentation.
 */
package app.annotations

@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.FIELD,
    AnnotationTarget.LOCAL_VARIABLE
)
@Retention(AnnotationRetention.BINARY)
@MustBeDocumented
annotation class FlagMarker
