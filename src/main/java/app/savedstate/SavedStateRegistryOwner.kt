package app.savedstate

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

/**
 * An interface signifying that an object has an associated
 * [SavedStateRegistry].
 */
interface SavedStateRegistryOwner : LifecycleOwner {
    /**
     * The [SavedStateRegistry] owned by this object.
     */
    val savedStateRegistry: SavedStateRegistry
}
