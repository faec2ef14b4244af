/*
 * Immutable hash map built on an IntTreeMap keyed by hashCode, where each bucket is a PStack of
 * entries whose keys share that hash. A lookup scans one bucket with equals. put rebuilds only
 * that bucket and the tree path to it, sharing everything else with the old map.
 */
package persistent;

public final class PHashMap<K, V> {
    private static final PHashMap<Object, Object> EMPTY = new PHashMap<>(IntTreeMap.empty(), 0);
    private final IntTreeMap<PStack<MapEntry<K, V>>> buckets;
    private final int size;

    private PHashMap(IntTreeMap<PStack<MapEntry<K, V>>> buckets, int size) {
        this.buckets = buckets;
        this.size = size;
    }

    /**
     * Builds a message naming the given method and throws IllegalStateException; only empty
     * reaches it, and only if the shared empty map were null.
     */
    private static void throwNullReturn(int method) {
        Object[] args = new Object[2];
        args[0] = "kotlin/reflect/jvm/internal/pcollections/HashPMap";
        switch (method) {
            case 1:
                args[1] = "minus";
                break;
            default:
                args[1] = "empty";
                break;
        }
        throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", args));
    }

    public static <K, V> PHashMap<K, V> empty() {
        PHashMap phashmap = (PHashMap<K, V>) EMPTY;
        if (phashmap == null) {
            throwNullReturn(0);
        }
        return phashmap;
    }

    private PStack<MapEntry<K, V>> bucket(int hash) {
        PStack<MapEntry<K, V>> bucket = this.buckets.get(hash);
        // A hash with no bucket reads as an empty stack, so callers need no null check.
        return bucket == null ? PStack.empty() : bucket;
    }

    /**
     * Returns the position of the first entry whose key equals the given one, or -1 if none
     * matches.
     */
    private static <K, V> int indexOf(PStack<MapEntry<K, V>> bucket, Object key) {
        int i = 0;
        while (bucket != null) {
            if (bucket.size() <= 0) {
                return -1;
            }
            if (bucket.head.key.equals(key)) {
                return i;
            }
            bucket = bucket.tail;
            i++;
        }
        return -1;
    }

    /**
     * key must be non-null. A missing key and a key mapped to null both return null.
     */
    public V get(Object key) {
        for (PStack node = bucket(key.hashCode()); node != null && node.size() > 0; node = node.tail) {
            MapEntry entry = (MapEntry) node.head;
            if (entry.key.equals(key)) {
                return (V) entry.value;
            }
        }
        return null;
    }

    /**
     * The old entry for key is removed before the new one is pushed, so each key appears once per
     * bucket.
     */
    public PHashMap<K, V> put(K key, V value) {
        PStack<MapEntry<K, V>> bucket = bucket(key.hashCode());
        int oldBucketSize = bucket.size();
        int index = indexOf(bucket, key);
        if (index != -1) {
            bucket = bucket.removeAt(index);
        }
        PStack<MapEntry<K, V>> newBucket = bucket.push(new MapEntry<>(key, value));
        // The new size subtracts the old bucket's size and adds the new one's. Example: with size
        // 5, replacing a key in a two-entry bucket keeps two entries and gives 5, while adding a
        // new key there gives 5-2+3=6.
        return new PHashMap<>(this.buckets.put(key.hashCode(), newBucket), (this.size - oldBucketSize) + newBucket.size());
    }
}
