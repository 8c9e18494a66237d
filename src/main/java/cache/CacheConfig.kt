/*
 * Runtime-readable annotation that picks a CacheType, which is HASH_MAP unless set.
 */
package cache

@Retention(AnnotationRetention.RUNTIME)
annotation class CacheConfig(
    val cache: CacheType = CacheType.HASH_MAP
)
