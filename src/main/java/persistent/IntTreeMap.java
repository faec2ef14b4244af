package persistent;

/**
 * Int keys are widened to long, so relative offsets between any two ints cannot overflow.
 */
final class IntTreeMap<V> {
    private static final IntTreeMap<Object> EMPTY = new IntTreeMap<>(LongTreeNode.EMPTY);
    private final LongTreeNode<V> root;

    private IntTreeMap(LongTreeNode<V> longTreeNode) {
        this.root = longTreeNode;
    }

    public static <V> IntTreeMap<V> empty() {
        return (IntTreeMap<V>) EMPTY;
    }

    private IntTreeMap<V> withRoot(LongTreeNode<V> longTreeNode) {
        // Keeping this when the root is unchanged preserves identity for callers.
        return longTreeNode == this.root ? this : new IntTreeMap<>(longTreeNode);
    }

    public V get(int i) {
        return this.root.get(i);
    }

    public IntTreeMap<V> put(int i, V v) {
        return withRoot(this.root.put(i, v));
    }
}
