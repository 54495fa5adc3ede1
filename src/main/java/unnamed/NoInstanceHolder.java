package unnamed;

/**
 * Utility holder that no-instantiable.
 *
 */
class NoInstanceHolder {
    /**
     * The constructor of this private.
     */
    private NoInstanceHolder() {
        // empty constructor
    }
}
