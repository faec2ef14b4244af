/*
 * Immutable singly linked stack: push puts a new head in front of the existing chain without
 * copying it, and a shared empty instance ends every chain. Index access walks from the head, so
 * get and removeAt take time proportional to the index.
 */
package persistent;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class PStack<E> implements Iterable<E> {
    /**
     * The sentinel has count 0 and a null tail, and loops test count, not the tail, to find the
     * end.
     */
    private static final PStack<Object> EMPTY = new PStack<>();
    private final int count;
    final E head;
    final PStack<E> tail;

    private PStack() {
        this.count = 0;
        this.head = null;
        this.tail = null;
    }

    private PStack(E head, PStack<E> tail) {
        this.head = head;
        this.tail = tail;
        // Each node caches its length, so size runs in constant time.
        this.count = tail.count + 1;
    }

    public static <E> PStack<E> empty() {
        return (PStack<E>) EMPTY;
    }

    private Iterator<E> iteratorFrom(int i) {
        return new StackIterator<>(nodeAt(i));
    }

    /**
     * Drops the first element equal to the given one and shares the rest of the chain. If nothing matches it
     * returns this, so callers can test by identity. Elements must be non-null.
     */
    private PStack<E> without(Object element) {
        if (this.count == 0) {
            return this;
        }
        if (this.head.equals(element)) {
            return this.tail;
        }
        PStack<E> next = this.tail.without(element);
        if (next == this.tail) {
            return this;
        }
        return new PStack(this.head, next);
    }

    private PStack<E> nodeAt(int i) {
        // Accepts i equal to count, which yields the empty end node; get rules that case out with
        // its stricter check.
        if (i >= 0 && i <= this.count) {
            return i == 0 ? this : this.tail.nodeAt(i - 1);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public PStack<E> removeAt(int i) {
        // Looks up the element at i, then passes it to without, which drops the first element
        // equal to it.
        return without(get(i));
    }

    public E get(int i) {
        if (i >= 0 && i < this.count) {
            try {
                return iteratorFrom(i).next();
            } catch (NoSuchElementException e) {
                throw new IndexOutOfBoundsException("Index: " + i);
            }
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public Iterator<E> iterator() {
        return iteratorFrom(0);
    }

    public PStack<E> push(E element) {
        return new PStack<>(element, this);
    }

    public int size() {
        return this.count;
    }

    private static class StackIterator<E> implements Iterator<E> {
        private PStack<E> node;

        public StackIterator(PStack<E> node) {
            this.node = node;
        }

        @Override
        public boolean hasNext() {
            // Stops at the sentinel, the only node with count 0.
            return this.node.count > 0;
        }

        @Override
        public E next() {
            PStack<E> stack = this.node;
            E value = stack.head;
            this.node = stack.tail;
            return value;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
