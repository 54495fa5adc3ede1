package unnamed;

/**
 * The stage of a release, from the earliest to the final one
 * (the order counts when versions are compared).
 */
public enum ReleaseStage
{
    /**
     * Declaration order is the comparison order, ALPHA < BETA < RC < FINAL. A new stage must be
     * inserted in its place, not appended.
     */
    ALPHA,
    BETA,
    RC,
    FINAL
}
