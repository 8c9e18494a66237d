package utils

import java.util.concurrent.atomic.AtomicInteger

/** A new notification id on each call. */
object NotificationIds {
    private val next = AtomicInteger(1)

    @JvmStatic
    fun nextId(): Int = next.getAndIncrement()
}
