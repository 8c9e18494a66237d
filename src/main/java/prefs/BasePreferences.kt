package prefs

import android.content.Context

/**
 * Base of the settings objects. The application context is set once at start through [init].
 */
open class BasePreferences {
    companion object {
        lateinit var context: Context

        fun init(context: Context) {
            this.context = context.applicationContext ?: context
        }
    }
}
