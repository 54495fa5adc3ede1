package solsavo.viewer;

/**
 * Where a viewer's sub-viewer panel is placed.
 */
public enum SubviewerPosition {
    /**
     * This is the only value.
     */
    BOTTOM
}
