/*
 * Enumerates cache kinds; getDefault returns HASH_MAP, matching CacheConfig's default.
 */
package cache

enum class CacheType {
    SPARSE_ARRAY,
    HASH_MAP,
    NO_CACHE;

    companion object {
        private val DEFAULT = HASH_MAP

        fun getDefault() = DEFAULT
    }
}
