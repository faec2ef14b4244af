/*
 * Holds bitmaps through weak references, so an entry lasts only while something outside the cache
 * keeps the bitmap alive. Each key maps to a list ordered from largest size to smallest, and get
 * returns the first entry still reachable. get, put and trimMemory are synchronized on the
 * instance. A counter, advanced by every put and every lookup of a known key, triggers prune,
 * which drops cleared references and keys left empty.
 */
package app.imagecache

import android.graphics.Bitmap
import java.lang.ref.WeakReference

class WeakBitmapCache : WeakMemoryCache {
    private val entries = mutableMapOf<MemoryCache.CacheKey, ArrayList<WeakBitmapEntry>>()
    private var putCount = 0

    // Removes cleared references once enough operations have accumulated.
    private fun maybeTrim() {
        // The post-increment compares the old value. With the counter at 0 after a prune, the
        // eleventh counted call sees 10, prunes, and resets it.
        if (putCount++ >= Companion.TRIM_PUT_COUNT) {
            prune()
        }
    }

    @Synchronized
    override fun get(key: MemoryCache.CacheKey): MemoryCache.CacheValue? {
        // A key with no list returns null before maybeTrim, so such misses do not advance the
        // counter. Otherwise the scan runs from the largest entry until one reference is still
        // live.
        val matchedEntry = (entries[key] ?: return null)
            .firstNotNullOfOrNull { entry ->
                entry.bitmapRef.get()?.let { MemoryCache.CacheValue(it, entry.extras) }
            }

        maybeTrim()

        return matchedEntry
    }

    @Synchronized
    override fun trimMemory(level: Int) {
        // Prunes for levels 10 and above except exactly 20. For example, 15 and 40 prune, while 5
        // and 20 do not.
        if (level >= Companion.TRIM_MEMORY_RUNNING_LOW && level != Companion.TRIM_MEMORY_UI_HIDDEN) {
            prune()
        }
    }

    @Synchronized
    override fun put(key: MemoryCache.CacheKey, bitmap: Bitmap, extras: Map<String, Any>, size: Int) {
        val bitmapEntries = entries.getOrPut(key) { arrayListOf() }

        val identityHash = System.identityHashCode(bitmap)
        val newEntry = WeakBitmapEntry(
            identityHash = identityHash,
            bitmapRef = WeakReference(bitmap),
            extras = extras,
            size = size
        )

        // Entries are kept sorted by size, largest first.
        var matchIndex = bitmapEntries.indexOfFirst {
            // Finds the first entry no larger than the new one. With sizes [800, 400] and a new
            // size of 400, the index is 1, so the new entry lands before an existing entry of
            // equal size.
            size >= it.size
        }

        when {
            matchIndex == -1 ->
                bitmapEntries += newEntry

            // The hash is a quick filter. Only the reference check proves the slot holds this very
            // bitmap, and in that case the slot is replaced instead of duplicated.
            bitmapEntries[matchIndex].identityHash != identityHash ||
                bitmapEntries[matchIndex].bitmapRef.get() !== bitmap ->
                bitmapEntries.add(matchIndex, newEntry)

            else ->
                bitmapEntries[matchIndex] = newEntry
        }

        maybeTrim()
    }

    fun prune() {
        putCount = 0

        val mapIterator = entries.iterator()
        while (mapIterator.hasNext()) {
            val entry = mapIterator.next()

            when {
                // With zero or one entry, the key is dropped when the list is empty or its only
                // reference has been cleared.
                entry.value.size <= 1 ->
                    if (entry.value.firstOrNull()?.bitmapRef?.get() == null) {
                        mapIterator.remove()
                    }

                else -> {
                    entry.value.removeAll { it.bitmapRef.get() == null }
                    if (entry.value.isEmpty()) {
                        mapIterator.remove()
                    }
                }
            }
        }
    }

    class WeakBitmapEntry(
        val identityHash: Int,
        val bitmapRef: WeakReference<Bitmap>,
        val extras: Map<String, Any>,
        val size: Int
    )

    companion object {
        private const val TRIM_PUT_COUNT = 10
        private const val TRIM_MEMORY_RUNNING_LOW = 10
        private const val TRIM_MEMORY_UI_HIDDEN = 20
    }
}
