package solsavo.tool;

import java.awt.Frame;
import java.io.File;
import java.util.Collection;

/** Provides general information about the current context, for use by a ToolAction. */
public interface ActionContext extends Conditions {

	/**
	 * @return The frame to use as the parent of dialogs.
	 */
	public Frame getDialogParent();
	
	
	/**
	 * Check the date/time of the appropriate class file to see if it is up to date.
	 * @param sourceFilename Should be the name of the source file.
	 * @return False if the class file is not up-to-date.
	 */
	public boolean checkDates(String sourceFilename);
	
	
	/**
	 * Execute some command, capturing any standard outputs/errors and placing
	 * them in a message window.
	 *
	 * @param commandString  Command to execute
	 * @param execType  Defines how to display stdout and stderr in the message window
	 * @param message  Message to show when the command starts execution
	 * @param workDir  Directory in which command is executed 
	 * @param args     Additional arguments to the execution
	 * @param inputFile     Input file for the execution
	 * @param parentFrame     Component used to derive the parent of any dialogs that appear
	 * @param action Optional action that will be invoked when the process has finished executing
	 * @param outputListener Optional listener for the output of the process
	 * @param stdinFilename File to become the standard input of the process.
	 * @param which The kind of date test to perform
	 * @param includes Files/dirs to include in the date tests
	 * @param excludes Files/dirs to exclude from the date tests
	 */
	public void executeCommand(String commandString, ExecType execType, String message,
			String workDir, String args, String inputFile, Highlightable parentFrame, 
			PostExecAction action, OutputListener outputListener, String stdinFilename,  
			DateTestType which, Collection<String> includes, Collection<String> excludes);
	
	/**
	 * Prepare for an execution.
	 *
	 * @param execType The type of the execution.
	 * @param className The name of the class being executed.
	 * 
	 * @return Whether preperation was successful; if false, then the calling method should return.
	 */
	public boolean prepareExec(ExecType execType, String className);

	/**
	 * Check the date/time of the appropriate class files to see if they are up to date.
	 *
	 * @param whichDateTest The kind of date test to perform.
	 * @param sourceFilename Should be the name of the source file.
	 * @param files Files to be checked for the newest dates.
	 * @param dirs The list of directories to be included or excluded.
	 * 
	 * @return False if the class file is not up-to-date.
	 */
	public boolean checkDates(DateTestType whichDateTest, String sourceFilename, Collection<File> files, Collection<String> dirs);
	
	/** @return The plain-text description of the program, to display in the titlebar. */
	public String getTitle();
	
	/**
	 * Compile the current active source file or the current project.
	 * @param sync Action invoked after the compilation
	 * @param sourceFile The source file to compile
	 * 
	 * @return true, if the compilation succeeded, false if not
	 */
	public boolean compileProject(PostExecAction sync, String sourceFile);

}
