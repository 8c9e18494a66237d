package collections

import aj.g1_2
import aj.h1_2
import aj.x0_2
import aj.y0_2
import java.util.NoSuchElementException

/**
 * Returns the value for the given key. If this map has an implicit default value (was created
 * using [withDefault] method), delegates to it, otherwise looks the key up directly.
 *
 * @throws [NoSuchElementException] when the map doesn't contain a value for the specified key and no implicit default was specified.
 */
@JvmName("getOrImplicitDefaultNullable")
@yi.x0_2
public fun <K, V> Map<K, V>.getOrImplicitDefault(key: K): V {
    // Maps with an implicit default take this branch and skip the missing-key check.
    if (this is x0_2)
        return f(key)

    val value = get(key)
    // A key mapped to null returns null. Only a key that is truly absent throws.
    if (value == null && !containsKey(key)) {
        throw NoSuchElementException("Key $key is missing in the map.")
    }
    @Suppress("UNCHECKED_CAST")
    return value as V
}

/**
 * Returns a wrapper of [this] read-only map with the given [defaultValue].
 */
public fun <K, V> Map<K, V>.withDefault(defaultValue: (key: K) -> V): Map<K, V> =
        if (this is x0_2) this.a().withDefault(defaultValue) else y0_2(this, defaultValue)

/**
 * Returns a wrapper of [this] mutable map with the given [defaultValue].
 */
@JvmName("withDefaultMutable")
public fun <K, V> MutableMap<K, V>.withDefaultMutable(defaultValue: (key: K) -> V): MutableMap<K, V> =
        if (this is g1_2) a().withDefaultMutable(defaultValue) else h1_2(this, defaultValue)
