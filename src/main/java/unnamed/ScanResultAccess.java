package unnamed;

/** Marker type of the constructor {@code ScanResult(ScanResultAccess)}. */
final class ScanResultAccess {
    /**
     * Private and never called here, so callers can pass only null.
     */
    private ScanResultAccess() {
    }
}
