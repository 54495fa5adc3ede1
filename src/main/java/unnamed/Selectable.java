package unnamed;

/**
 * Something shown only for some of the priority bits of its tool bar.
 */
public interface Selectable {
	/**
	 * Returns the priority bits for which this element is shown.
	 */
	int getVisibilityMask();
}
