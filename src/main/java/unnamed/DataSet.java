package unnamed;

/**
 * The rows of a graph window: one row of values (one per channel) for each
 * segment of a text, with where the segment starts and ends in the text
 * (line index and column offset).
 */
class DataSet {
    /** values[row][channel] */
    final double[][] values;
    final int[] startItem;
    final int[] startOffset;
    final int[] endItem;
    final int[] endOffset;

    /**
     * The arrays are kept as given, not copied; each is indexed by row, so all must have the same
     * length.
     */
    DataSet(double[][] values, int[] startItem, int[] startOffset, int[] endItem, int[] endOffset) {
        this.values = values;
        this.startItem = startItem;
        this.startOffset = startOffset;
        this.endItem = endItem;
        this.endOffset = endOffset;
    }
}
