package unnamed;

import java.io.File;

/**
 * The holder of a {@link FileHistory}'s scratch files: it is told when the
 * list changes, opens an entry, and writes a new scratch file.
 */
public interface HistoryOwner
{
	/** The entries (in their new order) changed. */
	void updateEntries(Selection[] entries);

	/** Opens the file of an entry. */
	void openFile(File file);

	/**
	 * Writes a new scratch file of the given name; returns false if it could
	 * not be written.
	 */
	boolean save(String name, File file, boolean readOnly, boolean defaultMode, boolean open);
}
