/*
 * Declares a meta-annotation that may only be placed on annotation classes, with a level that
 * defaults to ERROR.
 */
package app.annotations

@Target(AnnotationTarget.ANNOTATION_CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class LevelAnnotation(val level: Level = Level.ERROR) {
    enum class Level {
        WARNING, ERROR
    }
}
