/*
 * Two-index entry: the first index goes to IndexHolder, and the second is read back only through
 * the static getNameIndex.
 */
package unnamed;

class PoolIndexEntry extends IndexHolder {
    private int index2;

    PoolIndexEntry(int index1, int index2) {
        super(index1);
        this.index2 = index2;
    }

    static int getNameIndex(PoolIndexEntry entry) {
        return entry.index2;
    }
}
