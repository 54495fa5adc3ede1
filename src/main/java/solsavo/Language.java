package solsavo;

/** A language a file can be associated with. */
public interface Language {

	/**
	 * The name that FileData.hasLanguage compares against.
	 */
	public String getName();
}
