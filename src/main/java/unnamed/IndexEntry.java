package unnamed;

class IndexEntry extends IndexHolder {
    private int index2;

    IndexEntry(int index1, int index2) {
        super(index1);
        this.index2 = index2;
    }

    static int _access$000(IndexEntry entry) {
        return entry.index2;
    }
}
