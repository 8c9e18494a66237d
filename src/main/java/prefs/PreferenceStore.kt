/*
 * Reads and writes typed values in one private SharedPreferences file. getInstance builds the
 * store from the context held by BasePreferences, so BasePreferences.init must run first.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * Key-value store over the app's SharedPreferences. Values are read back as the class asked for.
 */
class PreferenceStore private constructor(private val context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, type: Class<T>): T? {
        // A missing key gives null rather than the zero or false defaults below.
        if (!prefs.contains(key)) return null
        // The requested class picks the getter; any other class reads the value as a string.
        return when (type) {
            java.lang.Integer::class.java -> prefs.getInt(key, 0)
            java.lang.Long::class.java -> prefs.getLong(key, 0L)
            java.lang.Float::class.java -> prefs.getFloat(key, 0f)
            java.lang.Boolean::class.java -> prefs.getBoolean(key, false)
            else -> prefs.getString(key, null)
        } as T?
    }

    fun put(key: String, value: Any) {
        val editor = prefs.edit()
        // Types other than Int, Long, Float and Boolean are stored through toString, so a Double
        // 1.5 is saved as the string "1.5".
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk in the background, but later reads through prefs see the new value
        // at once.
        editor.apply()
    }

    fun contains(key: String): Boolean = prefs.contains(key)

    companion object {
        const val PREFS_NAME = "app_settings"
        private var instance: PreferenceStore? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): PreferenceStore {
            val ctx = BasePreferences.context
            // A new application context (a new process, or a new test) gets a new store.
            return instance?.takeIf { it.context === ctx } ?: PreferenceStore(ctx).also { instance = it }
        }
    }
}
