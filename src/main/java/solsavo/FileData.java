package solsavo;

import java.io.File;

/** A file of the current context, with the languages it is associated with. */
public interface FileData {

	public File getFile();

	/**
	 * All the file's languages; hasLanguage asks about one by name.
	 */
	public Language[] getLanguages();

	/** @return Whether the file is associated with the language of that name. */
	public boolean hasLanguage(String name);
}
