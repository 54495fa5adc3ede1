package unnamed;

import java.io.File;

/**
 * Supplies a selection and tells which files it accepts.
 */
public interface FileAcceptor 
{
	/**
	 * Gets the current selection.
	 * 
	 * @return The current selection.
	 */
	Object
	getSelection();
	Project
	getRenderer();
	boolean
    accepts(File f);
}
