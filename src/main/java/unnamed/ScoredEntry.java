package unnamed;

/**
 * An item with the score it was ranked by (ValueComparator orders by descending score).
 */
class ScoredEntry {
    private Object item;
    private double score;

    ScoredEntry(Object item, double score) {
        this.item = item;
        this.score = score;
    }

    static double _access$800(ScoredEntry entry) {
        return entry.score;
    }
}
