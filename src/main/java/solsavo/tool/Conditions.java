package solsavo.tool;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import solsavo.FileData;

/** Provides information about the current context, to be used to enable and disable certain menu items. */
public interface Conditions extends ProjectState {

	public FileData getActiveFile();
    
    /**
     * @return Returns a list of the FileData objects for the active file's classes.
     */
    public List<FileData> getActiveClassFiles();

	/**
	 * This returns a list of all the FileData objects within the current project.
	 */
	public List<FileData> getProjectFiles();
	
	public List<FileData> getProjectTestFiles();
	
	/**
	 * Get the list of jar files and class directories of the current project.
	 * @return A List of FileData objects.
	 */
	public List<FileData> getProjectClassAndJarFiles();
	
	/** @return Returns true if the activeFile is part of a solsaVo project, false if not. */
	public boolean isInProject();
	
	/**
	 * @return Returns the project directory that is associated with the given key.
	 * @param key The key associated with the directory that is needed.
	 */
	public File getProjectDir(DirType key, boolean contains);

	/** Returns the current tab size. */
	public int getTabSize();

	/** Returns the current charset used. */
	public Charset getCharset();

	/** Returns the LocData used by current Plugin. */ 
	public LocData getLocationData();
}
