/*
 * A recycled bitmap reports 0 bytes instead of its allocation, and a map can be snapshotted into a
 * read-only copy.
 */
package app.imageutil

import android.graphics.Bitmap
import java.util.Collections

/** Bytes the bitmap's pixels take in memory. */
val Bitmap.byteSize: Int
    get() = if (isRecycled) 0 else allocationByteCount

/** A copy of the map that cannot be changed. */
fun <K, V> Map<K, V>.toImmutableMap(): Map<K, V> = when (size) {
    // An empty map returns the shared empty map. Otherwise a LinkedHashMap copy keeps insertion
    // order and does not see later changes to the source.
    0 -> emptyMap()
    else -> Collections.unmodifiableMap(LinkedHashMap(this))
}
