/*
 * Contract for the strong tier: lookup by key, trimming by memory level, and storing a bitmap with
 * its extras.
 */
package app.imagecache

import android.graphics.Bitmap

interface StrongMemoryCache {
    fun get(key: MemoryCache.CacheKey): MemoryCache.CacheValue?
    fun trimMemory(level: Int)
    fun put(key: MemoryCache.CacheKey, bitmap: Bitmap, extras: Map<String, Any>)
}
