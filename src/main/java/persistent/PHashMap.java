package persistent;

/**
 * Immutable hash map. Entries with the same hashCode share one stack, and the stacks are kept in
 * an int tree keyed by that hash.
 */
public final class PHashMap<K, V> {
    private static final PHashMap<Object, Object> EMPTY = new PHashMap<>(IntTreeMap.empty(), 0);
    private final IntTreeMap<PStack<MapEntry<K, V>>> buckets;
    private final int size;

    private PHashMap(IntTreeMap<PStack<MapEntry<K, V>>> intTreeMap, int i) {
        this.buckets = intTreeMap;
        this.size = i;
    }

    private static void throwNullReturn(int i) {
        Object[] objArr = new Object[2];
        objArr[0] = "kotlin/reflect/jvm/internal/pcollections/HashPMap";
        switch (i) {
            case 1:
                objArr[1] = "minus";
                break;
            default:
                objArr[1] = "empty";
                break;
        }
        String format2 = String.format("@NotNull method %s.%s must not return null", objArr);
        throw new IllegalStateException(format2);
    }

    public static <K, V> PHashMap<K, V> empty() {
        PHashMap phashmap = (PHashMap<K, V>) EMPTY;
        if (phashmap == null) {
            throwNullReturn(0);
        }
        return phashmap;
    }

    /**
     * A hash with no bucket reads as the empty stack, so callers never see null.
     */
    private PStack<MapEntry<K, V>> bucket(int i) {
        PStack<MapEntry<K, V>> pStack = this.buckets.get(i);
        return pStack == null ? PStack.empty() : pStack;
    }

    private static <K, V> int indexOf(PStack<MapEntry<K, V>> pStack, Object obj) {
        int i = 0;
        while (pStack != null) {
            if (pStack.size() <= 0) {
                return -1;
            }
            if (pStack.head.key.equals(obj)) {
                return i;
            }
            pStack = pStack.tail;
            i++;
        }
        return -1;
    }

    /**
     * obj must be non-null. A missing key and a key mapped to null both return null.
     */
    public V get(Object obj) {
        for (PStack pStack = bucket(obj.hashCode()); pStack != null && pStack.size() > 0; pStack = pStack.tail) {
            MapEntry mapEntry = (MapEntry) pStack.head;
            if (mapEntry.key.equals(obj)) {
                return (V) mapEntry.value;
            }
        }
        return null;
    }

    /**
     * The old entry for k is removed before the new one is pushed, so each key appears once per
     * bucket.
     */
    public PHashMap<K, V> put(K k, V v) {
        PStack<MapEntry<K, V>> bucket = bucket(k.hashCode());
        int size = bucket.size();
        int indexOf = indexOf(bucket, k);
        if (indexOf != -1) {
            bucket = bucket.removeAt(indexOf);
        }
        PStack<MapEntry<K, V>> push = bucket.push(new MapEntry<>(k, v));
        // Size changes by the bucket's growth. With size 5 and a 2-entry bucket, a replaced key
        // stays at 5 (2 to 2) and a new key gives 6 (2 to 3).
        return new PHashMap<>(this.buckets.put(k.hashCode(), push), (this.size - size) + push.size());
    }
}
