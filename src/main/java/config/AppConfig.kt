package config

/**
 * Build-wide switches.
 */
object AppConfig {
    const val debug: Boolean = false
}
