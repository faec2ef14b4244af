/*
 * Puts a strong tier and a weak tier behind MemoryCache. Reads try the strong cache first and fall
 * back to the weak one. Writes go only to the strong cache, which decides what reaches the weak
 * tier. Trim levels reach both tiers, strong first.
 */
package app.imagecache

import app.imageutil.toImmutableMap

class TieredMemoryCache(
    private val strongCache: StrongMemoryCache,
    private val weakCache: WeakMemoryCache
) : MemoryCache {

    override fun get(key: MemoryCache.CacheKey): MemoryCache.CacheValue? {
        return strongCache.get(key) ?: weakCache.get(key)
    }

    override fun trimMemory(level: Int) {
        strongCache.trimMemory(level)
        weakCache.trimMemory(level)
    }

    override fun put(key: MemoryCache.CacheKey, value: MemoryCache.CacheValue) {
        strongCache.put(
            key.copy(
                extras = key.extras.toImmutableMap()
            ),
            value.bitmap,
            value.extras.toImmutableMap()
        )
    }
}
