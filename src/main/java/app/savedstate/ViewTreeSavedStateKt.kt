package app.savedstate

import android.view.View
import androidx.savedstate.R

/**
 * The [SavedStateRegistryOwner] tagged on this view or on its nearest ancestor that has one.
 */
var View.savedStateRegistry: SavedStateRegistryOwner?
    @JvmName("get")
    get() = generateSequence(this, ParentViewGetter).mapNotNull(TagSavedStateGetter).firstOrNull()
    @JvmName("set")
    set(owner) {
        // Setting null clears the tag, so lookups fall through to an ancestor's owner.
        setTag(R.id.view_tree_saved_state_registry_owner, owner)
    }
