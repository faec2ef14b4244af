/*
 * Keeps bitmaps in a size-bounded androidx LruCache whose weight is each entry's byte count, and
 * passes every entry that leaves it to the WeakMemoryCache. Evictions, replacements and removals
 * all reach entryRemoved, so a bitmap dropped here can still be found weakly while something else
 * holds it. Bitmaps larger than the whole budget skip the LRU and go only to the weak cache.
 */
package app.imagecache

import android.graphics.Bitmap
import androidx.collection.LruCache
import app.imageutil.byteSize

class LruMemoryCache(
    maxSize: Int,
    private val weakCache: WeakMemoryCache
) : StrongMemoryCache {

    private val lruCache = object : LruCache<MemoryCache.CacheKey, BitmapEntry>(maxSize) {
        override fun sizeOf(key: MemoryCache.CacheKey, value: BitmapEntry): Int {
            return value.size
        }

        override fun entryRemoved(
            evicted: Boolean,
            key: MemoryCache.CacheKey,
            oldValue: BitmapEntry,
            newValue: BitmapEntry?
        ) {
            weakCache.put(key, oldValue.bitmap, oldValue.extras, oldValue.size)
        }
    }

    override fun get(key: MemoryCache.CacheKey): MemoryCache.CacheValue? {
        return lruCache.get(key)?.let {
            MemoryCache.CacheValue(bitmap = it.bitmap, extras = it.extras)
        }
    }

    /**
     * Levels 10 to 19 halve the cache, so 8000 bytes in use trims to 4000. Levels 40 and above
     * empty it. Any other level leaves it unchanged.
     */
    override fun trimMemory(level: Int) {
        when (level) {
            in 10..19 -> lruCache.trimToSize(size() / 2)
            else -> if (level >= 40) evictAll()
        }
    }

    override fun put(key: MemoryCache.CacheKey, bitmap: Bitmap, extras: Map<String, Any>) {
        val size = bitmap.byteSize
        when {
            size <= maxSize() -> lruCache.put(
                key,
                BitmapEntry(
                    bitmap = bitmap,
                    extras = extras,
                    size = size
                )
            )

            else -> {
                // Removing the key first pushes any older entry for it into the weak cache through
                // entryRemoved, so this cache cannot return a stale bitmap for the key.
                lruCache.remove(key)
                weakCache.put(key, bitmap, extras, size)
            }
        }
    }

    fun evictAll() {
        lruCache.evictAll()
    }

    fun maxSize(): Int = lruCache.maxSize()
    fun size(): Int = lruCache.size()

    private class BitmapEntry(
        val bitmap: Bitmap,
        val extras: Map<String, Any>,
        val size: Int
    )
}
