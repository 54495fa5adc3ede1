package unnamed;

/** Marker type of the constructor {@code EntryInfo2(EntryInfoBuilder)}. */
final class EntryInfoBuilder {
    /**
     * The private constructor keeps other classes from making an instance.
     */
    private EntryInfoBuilder() {
    }
}
