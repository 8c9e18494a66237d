package permissions

/** Marks a method that must only run once the named permissions are held (documentation only). */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class RequiresPermissions(vararg val value: String)
