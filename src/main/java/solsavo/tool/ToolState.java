package solsavo.tool;

import java.io.File;

/** Represents data specific to a tool action within the context of a project.  */
public interface ToolState {
	
	/**
	 * Converts the instance data attached to the tool action instance
	 * to a String and returns it.
	 * @return The data as text.
	 */
	public String toData(File toolData);
	
	/**
	 * Converts the string of data into the proper instance data for  the tool action instance.
	 * @param data A string with the data needed to initialize the tool action instance.
	 * @return boolean indicating success or not.
	 */
	public boolean initFromData(String data, File project); 
	
}
