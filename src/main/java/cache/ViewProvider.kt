/*
 * Declares a source of a View, which may return null.
 */
package cache

import android.view.View

interface ViewProvider {
    fun getView(): View?
}
