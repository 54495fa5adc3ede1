/*
 * Result holder for a scan, with positions, a count and a found flag that are set through static
 * helpers and read through getters.
 */
package unnamed;

public final class ScanResult {
    private int[] positions;
    private int count;
    private boolean found;

    private ScanResult() {
    }

    public int[] getPositions() {
        return this.positions;
    }

    public int getCount() {
        return this.count;
    }

    public boolean isFound() {
        return this.found;
    }

    /**
     * The argument is unused; the object starts with null positions, a count of zero and found set
     * to false.
     */
    ScanResult(ScanResultAccess access) {
        this();
    }

    /**
     * Each setter returns the value it stored, so a caller can assign and test in one expression.
     */
    static boolean setFound(ScanResult result, boolean found) {
        result.found = found;
        return found;
    }

    static int[] setPositions(ScanResult result, int[] positions) {
        result.positions = positions;
        return positions;
    }

    static int setCount(ScanResult result, int count) {
        result.count = count;
        return count;
    }
}
