package unnamed;

/** A direction of a step: scroll, zoom or move. */
public enum Direction {
    /**
     * UP and DOWN are relative steps; ZERO resets instead of stepping.
     */
    UP,
    DOWN,
    /** Back to the start value. */
    ZERO
}
