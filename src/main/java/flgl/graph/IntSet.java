package flgl.graph;

import java.util.BitSet;

/**
 * A set of non-negative integers (node indices) with a cursor for walking
 * through its elements in ascending order.
 */
public class IntSet {
    private BitSet bits;
    private int cursor = -1;

    public IntSet() {
	bits = new BitSet();
    }

    public IntSet(IntSet s) {
	bits = (BitSet) s.bits.clone();
    }

    public void includeElement(int i) {
	bits.set(i);
    }

    public void removeElement(int i) {
	bits.clear(i);
    }

    public boolean isElement(int i) {
	// A negative i is never an element; BitSet.get would throw for it.
	return i >= 0 && bits.get(i);
    }

    public int numberOfElements() {
	return bits.cardinality();
    }

    /** Returns the smallest element, or -1 for an empty set, and starts a walk there. */
    public int first() {
	// first, next and searchNext share one cursor, so two walks over the same set interfere.
	cursor = bits.nextSetBit(0);
	return cursor;
    }

    /** Returns the element after the one last returned, or -1 at the end. */
    public int next() {
	// After the end or a clear, the walk stays finished.
	if (cursor < 0) return -1;
	cursor = bits.nextSetBit(cursor + 1);
	return cursor;
    }

    /** Returns the smallest element greater than <tt>i</tt>, or -1, and continues the walk there. */
    public int searchNext(int i) {
	cursor = bits.nextSetBit(i + 1);
	return cursor;
    }

    public void clear() {
	bits.clear();
	cursor = -1;
    }
}
