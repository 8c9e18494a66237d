/*
 * Groups a type element with its lifecycle methods and the same information for its parent types.
 */
package lifecycle

import javax.lang.model.element.TypeElement

data class LifecycleObserverInfo(
    val type: TypeElement,
    val methods: List<LifecycleMethodInfo>,
    val parents: List<LifecycleObserverInfo> = emptyList()
)
