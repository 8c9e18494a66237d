/*
 * Declares an annotation that holds two string arrays, a conditional flag and one string, all
 * empty or false by default. The outer annotation is kept in class files only. The nested AllOf
 * and AnyOf wrappers are retained at runtime, and each one carries a single Requirements value.
 */
package app.annotations

@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER,
    AnnotationTarget.CONSTRUCTOR, AnnotationTarget.ANNOTATION_CLASS,
    AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.BINARY)
@MustBeDocumented
annotation class Requirements(
    val allOf: Array<String> = [],
    val anyOf: Array<String> = [],
    val conditional: Boolean = false,
    val value: String = ""
) {
    @Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION,
        AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER,
        AnnotationTarget.VALUE_PARAMETER)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class AllOf(val value: Requirements = Requirements())
    @Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION,
        AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER,
        AnnotationTarget.VALUE_PARAMETER)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class AnyOf(val value: Requirements = Requirements())
}
