package logging

import timber.log.Timber

/** The app's log: a tag-scoped front over Timber (App plants the tree). */
object Logger {

    @JvmStatic
    fun tag(tag: String): Tagged = Tagged(tag)

    @JvmStatic
    fun log(message: String, vararg args: Any?) = Timber.d(message, *args)

    class Tagged(private val tag: String) {
        fun d(message: String) = Timber.tag(tag).d(message)
        fun debug(message: String) = d(message)
        fun log(message: String) = d(message)
        fun info(message: String) = Timber.tag(tag).i(message)
        fun error(e: Throwable) = Timber.tag(tag).e(e)
        fun e(e: Throwable) = error(e)
    }
}
