package mivenia

/**
 * Opt-in marker annotation; using declarations marked with it without opting in is an error.
 */
@SinceKotlin("1.3")
@RequiresOptIn(level = RequiresOptIn.Level.ERROR)
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS)
internal annotation class ExperimentalMiveNia
