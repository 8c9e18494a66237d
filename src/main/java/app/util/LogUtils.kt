package app.util

import timber.log.Timber

/** Warning-level log lines with format arguments, through Timber. */
object LogUtils {
    fun w(message: String, vararg args: Any?) = Timber.w(message, *args)
}
