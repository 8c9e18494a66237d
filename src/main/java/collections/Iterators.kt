package collections

import aj.r0_2
import aj.t0_2

/**
 * Returns the receiver itself, so a for loop over it consumes the same single-pass iterator.
 */
@mj.f_2
public operator fun <T> Iterator<T>.iterator(): Iterator<T> = this as Iterator<T>

/**
 * Performs the given [operation] on each element of this [Iterator].
 */
public fun <T> Iterator<T>.forEach(operation: (T) -> Unit): Unit {
    // Consumes every remaining element. An exhausted iterator runs operation zero times.
    while (hasNext()) operation(next())
}

public fun <T> Iterator<T>.withIndex(): Iterator<r0_2<T>> {
    return t0_2(this)
}
