/*
 * Keys are data classes, so two keys are equal only when both the key string and the extras map
 * are equal. Extras default to an empty map.
 */
package app.imagecache

import android.graphics.Bitmap

/**
 * In-memory bitmap cache addressed by key and its extras.
 */
interface MemoryCache {
    fun get(key: CacheKey): CacheValue?
    fun trimMemory(level: Int)
    fun put(key: CacheKey, value: CacheValue)

    data class CacheKey(
        val key: String,
        val extras: Map<String, String> = emptyMap()
    )

    data class CacheValue(
        val bitmap: Bitmap,
        val extras: Map<String, Any> = emptyMap()
    )
}
