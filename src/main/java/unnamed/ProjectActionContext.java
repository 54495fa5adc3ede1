/*
 * Gives tool actions the state of one run: the active file, the project file lists, the project, a
 * dialog parent, the tab size and the charset, all fixed at construction. Most queries return
 * these values directly. Class-file lists are computed on first request and cached as unmodifiable
 * lists. Directory lookups try project settings first, then locations derived from the active
 * file. Command execution, date checks and compilation go to ConfirmDialogs and ActionPanel, with
 * a PostExecNotifier wrapping any post-exec action.
 */
package unnamed;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import solsavo.FileData;
import solsavo.tool.ActionContext;
import solsavo.tool.Conditions;
import solsavo.tool.DateTestType;
import solsavo.tool.DirType;
import solsavo.tool.ExecType;
import solsavo.tool.Highlightable;
import solsavo.tool.LocData;
import solsavo.tool.OutputListener;
import solsavo.tool.PostExecAction;

public class ProjectActionContext
	implements ActionContext,
		Conditions,
		ProjectContext
{
	private FileData activeFile;
	private List projectFiles;
	private List projectTestFiles;
	/**
	 * Null until the first getActiveClassFiles call, then holds the cached result.
	 */
	private List activeClassFiles;
	/**
	 * Null until the first getProjectClassAndJarFiles call, then holds the cached result.
	 */
	private List projectClassAndJarFiles;
	private Project project;
	private int tabSize;
	private Charset charset;
	private Frame dialogParent;

	public ProjectActionContext(FileData activeFile,
		List projectFiles,
		List projectTestFiles,
		Project project,
		Frame dialogParent,
		int tabSize,
		Charset charset)
	{
		this.activeFile = activeFile;
		// These are unmodifiable views, not copies, so later changes to the caller's lists still
		// show through; a null list stays null.
		this.projectFiles = (projectFiles == null) ? null : Collections.unmodifiableList(projectFiles);
		this.projectTestFiles = (projectTestFiles == null) ? null : Collections.unmodifiableList(projectTestFiles);
		this.project = project;
		this.dialogParent = dialogParent;
		this.tabSize = tabSize;
		this.charset = charset;
	}

	public FileData getActiveFile()
	{
		return activeFile;
	}

	public List getActiveClassFiles()
	{
		if (activeClassFiles != null) {
			return activeClassFiles;
		}
		List list = new ArrayList();
		// Without an active file, an empty list is cached rather than null.
		if (activeFile != null) {
			File activeSourceFile = activeFile.getFile();
			Project project = getProject();
			Project.collectFiles(activeSourceFile, false, false, list,
				new Object[2], project);
		}
		activeClassFiles = Collections.unmodifiableList(list);
		return activeClassFiles;
	}

	public List getProjectClassAndJarFiles()
	{
		if (projectClassAndJarFiles != null) {
			return projectClassAndJarFiles;
		}
		Project project = getProject();
		if (project != null) {
			projectClassAndJarFiles = Collections.unmodifiableList(project.listBuildFiles());
		}
		// The cache is still null here only when there is no project, so callers get an empty list
		// instead of null.
		if (projectClassAndJarFiles == null) {
			projectClassAndJarFiles = Collections.unmodifiableList(new ArrayList());
		}
		return projectClassAndJarFiles;
	}

	public List getProjectFiles()
	{
		return projectFiles;
	}

	public List getProjectTestFiles()
	{
		return projectTestFiles;
	}

	public boolean isInProject()
	{
		return project != null;
	}

	public File getProjectDir(DirType type, boolean containing)
	{
		if (project != null) {
			// Maps the directory type to the project's directory setting id.
			int id = 93;
			// ordinal()+1 maps the first eight DirType constants in order to setting ids 93
			// through 100; for example, ordinal 2 gives case 3 and id 95. Any later constant keeps
			// the default of 93.
			switch (type.ordinal() + 1) {
			case 1:
				id = 93;
				break;
			case 2:
				id = 94;
				break;
			case 3:
				id = 95;
				break;
			case 4:
				id = 96;
				break;
			case 5:
				id = 97;
				break;
			case 6:
				id = 98;
				break;
			case 7:
				id = 99;
				break;
			case 8:
				id = 100;
				break;
			}
			File dir = null;
			// For the same id, containing selects getSettingDir and otherwise getSettingFile.
			if (containing) {
				dir = project.getSettingDir(id);
			}
			else {
				dir = project.getSettingFile(id);
			}
			if (dir != null) {
				return dir;
			}
		}
		// A null setting or a missing project ends here when containing is false, because only the
		// containing form has a fallback.
		if (!containing) {
			return null;
		}
		if (activeFile == null) {
			return null;
		}
		else if (activeFile.hasLanguage(labels[2])) {
			String packageRoot = SourceFileUtil.packageRootOf(activeFile.getFile(), charset);
			if (packageRoot != null) {
				return new File(packageRoot);
			}
		}
		return activeFile.getFile().getParentFile();
	}

	public Frame getDialogParent()
	{
		return dialogParent;
	}

	public boolean checkDates(String name)
	{
		return ConfirmDialogs.checkDates(name, project);
	}

	public void executeCommand(String name,
		ExecType execType,
		String stdin,
		String stdout,
		String stderr,
		String changeDir,
		Highlightable highlightable,
		PostExecAction postExecAction,
		OutputListener outputListener,
		String targetFile,
		DateTestType dateTestType,
		Collection prereqs,
		Collection targets)
	{
		PostExecNotifier listener = null;
		// Without a post-exec action, no notifier is made and null is passed on.
		if (postExecAction != null) {
			listener = new PostExecNotifier(this, postExecAction);
		}
		String activeFilePath = null;
		FileData activeFile = getActiveFile();
		if (activeFile != null) {
			activeFilePath = activeFile.getFile().getAbsolutePath();
		}
		// The argument order differs from this method's: stderr comes before changeDir, and stdout
		// follows the active file path. The highlightable is cast to Levelled, so it must
		// implement that type.
		ConfirmDialogs.executeCommand(name, execType, stdin, stderr, changeDir,
			activeFilePath, stdout, (Levelled)highlightable, null,
			project, listener, outputListener, targetFile, dateTestType,
			prereqs, targets);
	}

	public boolean prepareExec(ExecType execType, String execTarget)
	{
		return ConfirmDialogs.prepareExec(execType, execTarget);
	}

	public boolean checkDates(DateTestType dateTestType, String targetFile, Collection prereqs, Collection targets)
	{
		// Only the SOURCES and STRICT types set their flags; any other type, including null,
		// passes false for both.
		return ActionPanel.checkDates(null, "", false, prereqs,
			targets, project, false, false,
			(dateTestType == DateTestType.SOURCES),
			(dateTestType == DateTestType.STRICT));
	}

	public int getTabSize()
	{
		return tabSize;
	}

	public Charset getCharset()
	{
		return charset;
	}

	public Project getProject()
	{
		return project;
	}

	public LocData getLocationData()
	{
		return new ProjectLocData(project);
	}

	public String getTitle()
	{
		// The project's base name takes precedence over the active file's name, each prefixed by
		// its own label; with neither, the title is empty.
		if (project != null) {
			return labels[1] + project.getBaseName();
		}
		else if (activeFile != null) {
			return labels[0] + activeFile.getFile().getName();
		}
		else {
			return "";
		}
	}

	public boolean compileProject(PostExecAction postExecAction, String filterName)
	{
		// Without a project, nothing is compiled and true is returned.
		boolean ret = true;
		if (project != null) {
			// Compilation starts only when no action is busy or the user agrees to stop the
			// running one; otherwise a message is shown and false is returned.
			if (!ActionPanel.isBusy() || ActionPanel.confirmStop(false)) {
				PostExecNotifier listener = new PostExecNotifier(this, postExecAction);
				ret = ActionPanel.compile(3, project, null, filterName, dialogParent,
					listener);
			}
			else {
				Dialogs.showMessage(dialogParent, labels[3]);
				ret = false;
			}
		}
		return ret;
	}

	private static String[] labels = {decode(toChars(new String(""))),
		decode(toChars(new String(""))),
		decode(toChars(new String(""))),
		decode(toChars(new String(""))),};
// String constant decoding.
private static char[] toChars(String s) {char[] chars = s.toCharArray(); if (chars.length != 1) { return chars; } chars[0] ^= 0x77; return chars;} private static String decode(char[] chars) {for (int scrambleIndex = 0, i = chars.length; i > scrambleIndex; ++scrambleIndex) {switch(scrambleIndex % 5) {case 0: chars[scrambleIndex] ^= 0x25; break;case 1: chars[scrambleIndex] ^= 0x44; break;case 2: chars[scrambleIndex] ^= 0x35; break;case 3: chars[scrambleIndex] ^= 0xB; break;default: chars[scrambleIndex] ^= 0x77;}}return (new String(chars)).intern();}
}
