/*
 * Passes file-chooser events to the WindowManager given at construction. A file whose name ends
 * with fileSuffix, ignoring case, opens through openFile; any other file goes to openFiles as a
 * one-element array with both flags false. Popups, selections and directory changes go to
 * dropFiles, importFiles and DefaultDirectory.setFile.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

class FileDropListener2 implements FileChooserListener3
{
	final WindowManager windowManager;

	FileDropListener2(WindowManager windowmanager)
	{
		windowManager = windowmanager;
	}

	public void fileActivated(File file)
	{
		if (StringUtils.endsWithIgnoreCase(file.getName(), fileSuffix))
		{
			WindowManager.openFile(windowManager, file);
			return;
		} else
		{
			WindowManager.openFiles(windowManager, false, false, new File[] {
					file
			});
			return;
		}
	}

	public void filesPopup(File files[], Component component, int i, int j)
	{
		windowManager.dropFiles(files, component, i, j);
	}

	public void filesSelected(File files[])
	{
		WindowManager.importFiles(windowManager, files);
	}

	public void directoryChanged(File file)
	{
		DefaultDirectory.setFile(file);
	}

	private static char[] stringToChars(String s)
	{
		char chars[] = s.toCharArray();
		if (chars.length == 1) chars[0] ^= 'L';
		return chars;
	}

	private static String charsToString(char chars[])
	{
		int length = chars.length;
		char result[] = chars;
		for (int j = 0; j < length; j++)
			result[j] ^= (j % 5) == 0 ? 66 : (j % 5) == 1 ? 112 : (j % 5) == 2 ? 95 : (j % 5) == 3 ? 116 : 76;
		return (new String(result)).intern();
	}
	/**
	 * fileSuffix is declared below without an initializer, so the value set here at class load
	 * stays.
	 */
	static
	{
		fileSuffix = charsToString(stringToChars(""));
	}

	private static String fileSuffix;

}
