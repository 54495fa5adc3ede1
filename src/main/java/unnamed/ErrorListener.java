package unnamed;

/**
 * Receives the first column whose style a {@link ScanFilter} changed while it
 * coloured a line, so that only the rest of the line is repainted.
 */
public class ErrorListener {
    /**
     * Starts at -1, so a read before any scan reports that nothing changed.
     */
    private int count = -1;

    /** Records the first changed column, or -1 when nothing changed. */
    public void firstChangeAt(int column) {
        this.count = column;
    }

    /** The first changed column of the last scan, or -1. */
    public int getCount() {
        return this.count;
    }
}
