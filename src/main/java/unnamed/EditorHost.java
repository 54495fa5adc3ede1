package unnamed;

/**
 * The panel around a BaseEditor (message and run windows): clearing it and
 * moving between the links of its text.
 */
public interface EditorHost
{
	/**
	 * Empties the panel's text.
	 */
	void clear();

	/** Moves to the next link (error line) of the text. */
	void jumpToNext();

	/** Moves to the link before; false if there is none. */
	boolean jumpToPrevious();
}
