/*
 * Returns a view's parent, or null if that parent isn't a View.
 */
package app.savedstate

import android.view.View

object ParentViewGetter : (View) -> View? {
    override fun invoke(view: View) = view.parent as? View
}
