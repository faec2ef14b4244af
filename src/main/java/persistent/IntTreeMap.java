/*
 * Immutable map from int keys to values, backed by a LongTreeNode tree; put returns a new map, or
 * this same instance when the tree did not change.
 */
package persistent;

final class IntTreeMap<V> {
    private static final IntTreeMap<Object> EMPTY = new IntTreeMap<>(LongTreeNode.EMPTY);
    private final LongTreeNode<V> root;

    private IntTreeMap(LongTreeNode<V> root) {
        this.root = root;
    }

    public static <V> IntTreeMap<V> empty() {
        return (IntTreeMap<V>) EMPTY;
    }

    private IntTreeMap<V> withRoot(LongTreeNode<V> newRoot) {
        return newRoot == this.root ? this : new IntTreeMap<>(newRoot);
    }

    public V get(int key) {
        return this.root.get(key);
    }

    public IntTreeMap<V> put(int key, V value) {
        return withRoot(this.root.put(key, value));
    }
}
