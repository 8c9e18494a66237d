package app.savedstate

import androidx.lifecycle.h0_2

/**
 * An interface signifying that an object has an associated
 * [SavedStateRegistry].
 */
interface SavedStateRegistryOwner : h0_2 {
    /**
     * The [SavedStateRegistry] owned by this object.
     */
    val savedStateRegistry: SavedStateRegistry
}
