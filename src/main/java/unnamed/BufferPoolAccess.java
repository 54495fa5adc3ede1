package unnamed;

/** Marker type of the constructor {@code BufferPool(BufferPoolAccess)}. */
final class BufferPoolAccess {
    /**
     * Private, so no code outside this class can create an instance.
     */
    private BufferPoolAccess() {
    }
}
