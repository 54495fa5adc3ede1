package unnamed;

/**
 * Something that has an index.
 */
public interface Selectable {
	/**
	 * Returns the index of this element.
	 */
	int getIndex();
}
