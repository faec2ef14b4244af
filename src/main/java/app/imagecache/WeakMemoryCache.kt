/*
 * Contract for the weak tier. put also carries the entry's byte size, which WeakBitmapCache uses
 * for ordering.
 */
package app.imagecache

import android.graphics.Bitmap

interface WeakMemoryCache {
    fun get(key: MemoryCache.CacheKey): MemoryCache.CacheValue?
    fun trimMemory(level: Int)
    fun put(key: MemoryCache.CacheKey, bitmap: Bitmap, extras: Map<String, Any>, size: Int)
}
