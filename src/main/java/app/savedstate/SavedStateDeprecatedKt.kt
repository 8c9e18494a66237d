/*
 * Hidden deprecated shim that finds a view's saved-state owner through the savedStateRegistry
 * extension, checking the view and then its ancestors.
 */
package app.savedstate

import android.view.View

@Deprecated(message = "Replaced by View.findViewTreeSavedStateRegistryOwner() from " +
    "savedstate module", level = DeprecationLevel.HIDDEN, replaceWith = ReplaceWith(
    expression = "findViewTreeSavedStateRegistryOwner()",
    imports = *arrayOf("androidx.savedstate.findViewTreeSavedStateRegistryOwner")))
fun View.getSavedStateRegistryOwner(): SavedStateRegistryOwner? = savedStateRegistry
