/*
 * Stores the purchase flag as a boolean in its own private preferences file, written in the
 * background through apply.
 */
package prefs

import android.content.Context

/**
 * Remembers a completed purchase across restarts.
 */
object PremiumPrefs {
    private const val PREFS_NAME = "premium"
    private const val KEY_PREMIUM = "is_premium"

    fun setPremium(context: Context, premium: Boolean) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_PREMIUM, premium).apply()
    }
}
