package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class FileActionListener implements ProjectListener
{
	final Project project;
	
	private static String[] strings =
	{
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
	};

	FileActionListener(Project project)
	{
		this.project = project;
	}

	public void compileProject(List toCompile)
	{
		project.compileList(toCompile, true, null, project.editorWindow.getSettings());
		WindowManager.getInstance().updateActions();
	}

	public void compileAll(boolean rebuild)
	{
		project.compileAll(false, true, true, rebuild);
	}

	public void removeFiles(Collection deleteFiles, Component parentComponent)
	{
		if (deleteFiles.size() == 0)
			return;

		String question;
		if (deleteFiles.size() == 1)
		{
			Iterator itr =
				deleteFiles.iterator();
			question = 
				strings[3]
					+ ((File) itr.next()).getAbsolutePath()
					+ strings[2]
					+ project.getBaseName()
					+ "";
		}
		else
		{
			question =
				strings[4]
					+ deleteFiles.size()
					+ strings[7]
					+ strings[1]
					+ project.getBaseName()
					+ "";
		}
		int result =
			Dialogs
				.showQuestion(
					parentComponent,
					question,
					strings[0],
					strings[6],
					strings[5]).getResult();

		if (result != 0)
			return;

		Iterator filesToDeleteItr = deleteFiles.iterator();
		while (filesToDeleteItr.hasNext())
			Project.access$700(project, (File) filesToDeleteItr.next(), false);
		Project.access$800(
			project,
			deleteFiles,
			null);
		project.save();
		WindowManager.getInstance().projectChanged(project, true, false);
		WindowManager.getInstance().updateActions();
	}

	public void compileFiles(List toCompile)
	{
		WindowManager.getInstance().compileFiles(toCompile, true, -1);
	}

	public void run(String className, List args)
	{
		WindowManager.getInstance().run(className, args);
		return;
	}

	public void run(
		String className,
		List args,
		boolean obeySingleton)
	{
		WindowManager.getInstance().run(className, args, obeySingleton);
		return;
	}

	public void open(String className, int maxTiles)
	{
		WindowManager.getInstance().open(className, maxTiles);
		return;
	}
	
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= '{';
		return chars;
	}
	private static String decode(char[] chars)
	{
		for(int i = 0, len = chars.length; i < len; i++)
			chars[i] ^= "\b'\u0001*{".charAt(i % 5);
		return new String(chars).intern();
	}
}
