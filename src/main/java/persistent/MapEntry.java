package persistent;

import java.io.Serializable;

/**
 * Immutable key-value pair; key and value may each be null.
 */
final class MapEntry<K, V> implements Serializable {
    public final K key;
    public final V value;

    public MapEntry(K k, V v) {
        this.key = k;
        this.value = v;
    }

    /**
     * Both key and value take part. PStack.without relies on this when PHashMap removes an entry.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MapEntry)) {
            return false;
        }
        MapEntry mapEntry = (MapEntry) obj;
        K k = this.key;
        if (k == null ? mapEntry.key != null : !k.equals(mapEntry.key)) {
            return false;
        }
        V v = this.value;
        Object obj2 = mapEntry.value;
        return v == null ? obj2 == null : v.equals(obj2);
    }

    @Override
    public int hashCode() {
        K k = this.key;
        int i = 0;
        int hashCode = k == null ? 0 : k.hashCode();
        V v = this.value;
        if (v != null) {
            i = v.hashCode();
        }
        return hashCode ^ i;
    }

    @Override
    public String toString() {
        return this.key + "=" + this.value;
    }
}
