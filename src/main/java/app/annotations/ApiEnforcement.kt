/*
 * Declares an annotation holding two strings. With source retention the compiler drops it, so only
 * tools that read source ever see it.
 */
package app.annotations

@Target(
    AnnotationTarget.ANNOTATION_CLASS,
    AnnotationTarget.CLASS,
    AnnotationTarget.FIELD,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER,
    AnnotationTarget.CONSTRUCTOR
)
@Retention(AnnotationRetention.SOURCE)
annotation class ApiEnforcement(val enforcement: String, val name: String)
