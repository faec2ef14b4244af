package persistent;

/**
 * Weight-balanced binary search tree with keys stored relative to the parent. The root holds its
 * absolute key and each child holds its offset from its parent. Example: root 10 with left child
 * -4 stands for key 6. Empty nodes have size 0 and are shared as leaf children.
 */
final class LongTreeNode<V> {
    static final LongTreeNode<Object> EMPTY = new LongTreeNode<>();
    private final int size;
    private final long key;
    private final V value;
    private final LongTreeNode<V> left;
    private final LongTreeNode<V> right;

    private LongTreeNode() {
        this.size = 0;
        this.key = 0L;
        this.value = null;
        this.right = null;
        this.left = null;
    }

    private LongTreeNode(long j, V v, LongTreeNode<V> longTreeNode, LongTreeNode<V> longTreeNode2) {
        this.key = j;
        this.value = v;
        this.left = longTreeNode;
        this.right = longTreeNode2;
        this.size = longTreeNode.size + 1 + longTreeNode2.size;
    }

    /**
     * Rebuilds a node after one side changed. A side at least 5 times the other's size triggers a
     * rotation. It is single if the inner grandchild is under twice the outer one, else double.
     * Every moved node gets its key rewritten so absolute keys stay the same. Example: a single
     * right rotation of parent j with left child j2 gives a new top j+j2 and the old parent -j2.
     */
    private static <V> LongTreeNode<V> balance(long j, V v, LongTreeNode<V> longTreeNode, LongTreeNode<V> longTreeNode2) {
        int i = longTreeNode.size;
        int i2 = longTreeNode2.size;
        if (i + i2 > 1) {
            if (i >= i2 * 5) {
                LongTreeNode<V> longTreeNode3 = longTreeNode.left;
                LongTreeNode<V> longTreeNode4 = longTreeNode.right;
                if (longTreeNode4.size < longTreeNode3.size * 2) {
                    long j2 = longTreeNode.key;
                    return new LongTreeNode<>(j2 + j, longTreeNode.value, longTreeNode3,
                            new LongTreeNode<>(-j2, v, longTreeNode4.withKey(longTreeNode4.key + j2), longTreeNode2));
                }
                LongTreeNode<V> longTreeNode5 = longTreeNode4.left;
                LongTreeNode<V> longTreeNode6 = longTreeNode4.right;
                long j3 = longTreeNode4.key;
                return new LongTreeNode<>(longTreeNode.key + j3 + j, longTreeNode4.value,
                        new LongTreeNode<>(-j3, longTreeNode.value, longTreeNode3, longTreeNode5.withKey(longTreeNode5.key + j3)),
                        new LongTreeNode<>(-longTreeNode.key - j3, v, longTreeNode6.withKey(longTreeNode6.key + j3 + longTreeNode.key), longTreeNode2));
            } else if (i2 >= i * 5) {
                LongTreeNode<V> longTreeNode5 = longTreeNode2.left;
                LongTreeNode<V> longTreeNode6 = longTreeNode2.right;
                if (longTreeNode5.size < longTreeNode6.size * 2) {
                    long j2 = longTreeNode2.key;
                    return new LongTreeNode<>(j2 + j, longTreeNode2.value,
                            new LongTreeNode<>(-j2, v, longTreeNode, longTreeNode5.withKey(longTreeNode5.key + j2)), longTreeNode6);
                }
                LongTreeNode<V> longTreeNode7 = longTreeNode5.left;
                LongTreeNode<V> longTreeNode8 = longTreeNode5.right;
                long j3 = longTreeNode5.key;
                long j4 = longTreeNode2.key;
                return new LongTreeNode<>(j3 + j4 + j, longTreeNode5.value,
                        new LongTreeNode<>(-j4 - j3, v, longTreeNode, longTreeNode7.withKey(longTreeNode7.key + j3 + j4)),
                        new LongTreeNode<>(-j3, longTreeNode2.value, longTreeNode8.withKey(longTreeNode8.key + j3), longTreeNode6));
            }
        }
        return new LongTreeNode<>(j, v, longTreeNode, longTreeNode2);
    }

    private LongTreeNode<V> withChildren(LongTreeNode<V> longTreeNode, LongTreeNode<V> longTreeNode2) {
        // Returns this when the children are unchanged, so identity signals "no change" up the
        // tree.
        return (longTreeNode == this.left && longTreeNode2 == this.right) ? this : balance(this.key, this.value, longTreeNode, longTreeNode2);
    }

    private LongTreeNode<V> withKey(long j) {
        // Empty nodes carry no key, so they stay shared.
        return (this.size == 0 || j == this.key) ? this : new LongTreeNode<>(j, this.value, this.left, this.right);
    }

    V get(long j) {
        LongTreeNode<V> longTreeNode;
        if (this.size == 0) {
            return null;
        }
        long j2 = this.key;
        if (j < j2) {
            longTreeNode = this.left;
        } else if (j <= j2) {
            return this.value;
        } else {
            longTreeNode = this.right;
        }
        // Descends with the key made relative to this node.
        return longTreeNode.get(j - j2);
    }

    LongTreeNode<V> put(long j, V v) {
        if (this.size == 0) {
            return new LongTreeNode<>(j, v, this, this);
        }
        long j2 = this.key;
        // Storing the same value object returns this, so an unchanged put allocates nothing.
        return j < j2 ? withChildren(this.left.put(j - j2, v), this.right) : j > j2 ? withChildren(this.left, this.right.put(j - j2, v)) : v == this.value ? this : new LongTreeNode<>(j, v, this.left, this.right);
    }
}
