/*
 * Returns the view's tagged saved-state owner, or null for a missing or foreign tag.
 */
package app.savedstate

import android.view.View
import androidx.savedstate.R

object TagSavedStateGetter : (View) -> SavedStateRegistryOwner? {
    override fun invoke(view: View) = view.getTag(R.id.view_tree_saved_state_registry_owner) as? SavedStateRegistryOwner
}
