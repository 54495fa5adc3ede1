/*
 * Lazily created singleton that saves and loads per-tool state under a key and file in the Project
 * reached from a ProjectState.
 */
package solsavo.tool;

import java.io.File;

import unnamed.Project;
import unnamed.ProjectContext;

public class StateStorage {
	
	private static StateStorage instance;
	
	
	private StateStorage(){};
		
	public static StateStorage getInstance() {
		
		if (instance == null) {
			instance = new StateStorage();
		}
		
		return instance;
		
	}
	
	
	/**
	 * The state must also be a ProjectContext or the cast throws; with no project the data is
	 * silently dropped.
	 */
	public void storeData(ProjectState state, String key, File file, ToolState toolData) {
		
		Project project = ((ProjectContext)state).getProject(); 
		if (project == null) {
			return;
		}
		
		project.setToolState(key, file, toolData);
		
	}
	
	/**
	 * Null comes back both when there is no project and when the project holds nothing for this
	 * key and file.
	 */
	public ToolState retrieveData(ProjectState state, String key, File file) {
		
		Project project = ((ProjectContext)state).getProject(); 
		if (project == null) {
			return null;
		}
		
		return project.getToolState(key, file);
		
	}
}
