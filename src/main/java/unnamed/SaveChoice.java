package unnamed;

/** The answers to "save changes?". */
public enum SaveChoice
{
	SAVE,
	DISCARD,
	/**
	 * Neither saves nor discards the changes.
	 */
	CANCEL
}
