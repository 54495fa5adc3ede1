package unnamed;

/** Marker type of the constructor {@code ComponentHolder(ComponentHolderAccess)}. */
final class ComponentHolderAccess {
    /**
     * Private, and not called here, so outside this class only null can be passed.
     */
    private ComponentHolderAccess() {
    }
}
