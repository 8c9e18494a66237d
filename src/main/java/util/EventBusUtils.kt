package util

import java.util.Collections
import java.util.WeakHashMap

/** The screens that listen for app-wide events; none is posted yet, so registering only records the screen. */
object EventBusUtils {
    private val subscribers: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())

    fun register(subscriber: Any) {
        subscribers.add(subscriber)
    }

    fun subscribe(subscriber: Any) = register(subscriber)
}
