/*
 * Immutable key-value pair used as a hash bucket entry; equality and hash cover both key and
 * value, and either may be null.
 */
package persistent;

import java.io.Serializable;

final class MapEntry<K, V> implements Serializable {
    public final K key;
    public final V value;

    public MapEntry(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MapEntry)) {
            return false;
        }
        MapEntry other = (MapEntry) obj;
        K k = this.key;
        if (k == null ? other.key != null : !k.equals(other.key)) {
            return false;
        }
        V v = this.value;
        Object otherValue = other.value;
        return v == null ? otherValue == null : v.equals(otherValue);
    }

    @Override
    public int hashCode() {
        K k = this.key;
        int valueHash = 0;
        int keyHash = k == null ? 0 : k.hashCode();
        V v = this.value;
        if (v != null) {
            valueHash = v.hashCode();
        }
        // XOR of the two hashes, with null counting as 0, so an entry whose key and value hash
        // alike gets 0.
        return keyHash ^ valueHash;
    }

    @Override
    public String toString() {
        return this.key + "=" + this.value;
    }
}
