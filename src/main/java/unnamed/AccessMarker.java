package unnamed;

/**
 * Marker type of the package-private constructors that outside classes call
 * in place of a private one ({@code new ParseFrame(null)}).
 */
final class AccessMarker {
    /**
     * Private, so no instance exists and callers can only pass null.
     */
    private AccessMarker() {
    }
}
