package solsavo.viewer;

/**
 * The corner of a viewer that stays in place when the viewer changes size.
 */
public enum Anchor {
    /**
     * There is no bottom-right corner.
     */
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT;

    /**
     * A component that is placed by its anchor corner.
     */
    public static interface AnchorComponent {
	public void setAnchorBounds(int x, int y, int width, int height);
    }
}
