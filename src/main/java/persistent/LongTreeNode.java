/*
 * Immutable weight-balanced binary search tree whose nodes store keys as offsets from their
 * parent's key, not as absolute values. get and put subtract the current node's key before
 * descending, and balance rewrites the offsets of moved nodes. An update copies the nodes along
 * one path and shares the rest. Unchanged subtrees come back by identity, so callers can detect a
 * put that changed nothing.
 */
package persistent;

final class LongTreeNode<V> {
    /**
     * Shared sentinel with size 0; every leaf points to it on both sides, and each method
     * recognises it by that size.
     */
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

    private LongTreeNode(long key, V value, LongTreeNode<V> left, LongTreeNode<V> right) {
        this.key = key;
        this.value = value;
        this.left = left;
        this.right = right;
        // Sizes are cached per node so balance can compare the two sides in constant time.
        this.size = left.size + 1 + right.size;
    }

    /**
     * Rebuilds a node after one side changed. A side at least 5 times the other's size triggers a
     * rotation. It is single if the inner grandchild is under twice the outer one, else double.
     * Every moved node gets its key rewritten so absolute keys stay the same. Example: a single
     * right rotation of parent key with left child leftKey gives a new top key+leftKey and the old parent -leftKey.
     */
    private static <V> LongTreeNode<V> balance(long key, V value, LongTreeNode<V> left, LongTreeNode<V> right) {
        int leftSize = left.size;
        int rightSize = right.size;
        // With one node or none below, no rotation is tried.
        if (leftSize + rightSize > 1) {
            if (leftSize >= rightSize * 5) {
                LongTreeNode<V> ll = left.left;
                LongTreeNode<V> lr = left.right;
                if (lr.size < ll.size * 2) {
                    long leftKey = left.key;
                    return new LongTreeNode<>(leftKey + key, left.value, ll,
                            new LongTreeNode<>(-leftKey, value, lr.withKey(lr.key + leftKey), right));
                }
                LongTreeNode<V> lrl = lr.left;
                LongTreeNode<V> lrr = lr.right;
                long lrKey = lr.key;
                // The new top's offset adds three levels because lr's key is relative to left,
                // which is relative to this node; with key 10, left.key -6 and lrKey 3 it gets 7,
                // the same position lr had.
                return new LongTreeNode<>(left.key + lrKey + key, lr.value,
                        new LongTreeNode<>(-lrKey, left.value, ll, lrl.withKey(lrl.key + lrKey)),
                        new LongTreeNode<>(-left.key - lrKey, value, lrr.withKey(lrr.key + lrKey + left.key), right));
            } else if (rightSize >= leftSize * 5) {
                LongTreeNode<V> rl = right.left;
                LongTreeNode<V> rr = right.right;
                if (rl.size < rr.size * 2) {
                    long rightKey = right.key;
                    return new LongTreeNode<>(rightKey + key, right.value,
                            new LongTreeNode<>(-rightKey, value, left, rl.withKey(rl.key + rightKey)), rr);
                }
                LongTreeNode<V> rll = rl.left;
                LongTreeNode<V> rlr = rl.right;
                long rlKey = rl.key;
                long rightKey = right.key;
                return new LongTreeNode<>(rlKey + rightKey + key, rl.value,
                        new LongTreeNode<>(-rightKey - rlKey, value, left, rll.withKey(rll.key + rlKey + rightKey)),
                        new LongTreeNode<>(-rlKey, right.value, rlr.withKey(rlr.key + rlKey), rr));
            }
        }
        return new LongTreeNode<>(key, value, left, right);
    }

    private LongTreeNode<V> withChildren(LongTreeNode<V> newLeft, LongTreeNode<V> newRight) {
        return (newLeft == this.left && newRight == this.right) ? this : balance(this.key, this.value, newLeft, newRight);
    }

    private LongTreeNode<V> withKey(long newKey) {
        // The sentinel is never copied, since its key carries no meaning.
        return (this.size == 0 || newKey == this.key) ? this : new LongTreeNode<>(newKey, this.value, this.left, this.right);
    }

    V get(long key) {
        LongTreeNode<V> child;
        if (this.size == 0) {
            return null;
        }
        long nodeKey = this.key;
        // After the first test fails, this one passes only on equality.
        if (key < nodeKey) {
            child = this.left;
        } else if (key <= nodeKey) {
            return this.value;
        } else {
            child = this.right;
        }
        // Example: a root at 10 with a right child stored as 5; get(15) goes right and asks the
        // child for 5, which matches.
        return child.get(key - nodeKey);
    }

    LongTreeNode<V> put(long key, V value) {
        if (this.size == 0) {
            // A new leaf keeps the key it was given, already relative to its parent, and uses the
            // sentinel for both children.
            return new LongTreeNode<>(key, value, this, this);
        }
        long nodeKey = this.key;
        // An equal key with the identical value returns this, so every level above also returns
        // itself; values are compared by reference, not with equals.
        return key < nodeKey ? withChildren(this.left.put(key - nodeKey, value), this.right) : key > nodeKey ? withChildren(this.left, this.right.put(key - nodeKey, value)) : value == this.value ? this : new LongTreeNode<>(key, value, this.left, this.right);
    }
}
