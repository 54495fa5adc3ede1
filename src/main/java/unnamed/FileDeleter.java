/*
 * Deletes a group of files after confirmation. It can also remove them from projects, deactivate
 * their open panels and remove the class files derived from them. deleteFiles checks for hidden
 * files, builds a prompt, and gathers each file's panel, containing projects, own project and
 * collected class files. An options dialog then decides which of these steps run. Files are queued
 * for a trash step when native trash or the Mac-only method loaded in the static block is
 * available, and are otherwise deleted with File.delete. Files that remain afterwards are grouped
 * by reason into one error message.
 */
package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nativ.NativeSystem;

public class FileDeleter {
	/**
	 * Set only on a Mac, when the class loads, its File-argument method is found and it can be
	 * made accessible; otherwise it stays null and that path is disabled.
	 */
	private static Method desktopOpenMethod;
	private static String[] strings = {decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

	static {
		if (OsDetector.isMac()) {
			Class desktopClass = ClassLoaderUtil.loadClass(decodeXor(toXorChars("")), null);
			if (desktopClass != null) {
				desktopOpenMethod = ClassLoaderUtil.getMethod(desktopClass, decodeXor(toXorChars("")), null, new Class[] {File.class});
			}
			// A method that cannot be made accessible is dropped, so it is never invoked later.
			if (desktopOpenMethod != null && !AccessChecker.makeAccessible(desktopOpenMethod)) {
				desktopOpenMethod = null;
			}
		}
	}

	public static void deleteFiles(File[] files, Component component, Window metrics, ProjectListener highlighter) {
		// An empty array returns before any dialog is shown.
		if (files.length == 0) {
			return;
		}
		// Declining the hidden-file question aborts the whole operation.
		if (!confirmHiddenFiles(files, component)) {
			return;
		}
		// Files are moved to the trash where the platform supports it, otherwise deleted directly.
		boolean useTrash = (OsDetector.isWindowsXpOrLater() && NativeSystem.isTrashSupported()) || FileDeleter.desktopOpenMethod != null;
		String s = null;
		String requestName = useTrash ? strings[11] : strings[32];
		StringBuilder sb;
		// A single file names its path, with wording for a directory or a file. Several files give
		// the count, followed by a suffix for only files, only directories or a mix.
		if (files.length == 1) {
			if (FileCheck.isRealDirectory(files[0])) {
				sb = new StringBuilder(requestName).append(strings[21]).append(files[0].getAbsolutePath()).append(strings[14]);
			} else {
				sb = new StringBuilder(requestName).append(strings[31]).append(files[0].getAbsolutePath()).append(strings[14]);
			}
		} else {
			boolean isDirectory = false;
			boolean hasFiles = false;
			// For example, two plain files and one directory set both flags, so the mixed suffix
			// is chosen.
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (FileCheck.isRealDirectory(file)) {
					isDirectory = true;
				} else {
					hasFiles = true;
				}
			}
			if (hasFiles && isDirectory) {
				sb = new StringBuilder(requestName).append(strings[33]).append(files.length).append(strings[17]);
			} else if (isDirectory) {
				sb = new StringBuilder(requestName).append(strings[33]).append(files.length).append(strings[35]);
			} else {
				sb = new StringBuilder(requestName).append(strings[33]).append(files.length).append(strings[30]);
			}
		}
		Map tabs = new HashMap();
		Map projectToFiles = new HashMap();
		Map projectFiles = new HashMap();
		Set classFiles = new HashSet();
		// For each file this records its open panel, every project containing it and the project
		// it defines. When its name ends with a fixed suffix, it also records the files collected
		// for it.
		for (int i = 0; i < files.length; i++) {
			ActionPanel panel = ActionPanel.findNodeByFile(files[i]);
			if (panel != null) {
				tabs.put(files[i], panel);
			}
			List projects = Project.findAllContaining(files[i]);
			// An empty list becomes null, so projectToFiles holds only files with at least one
			// containing project, and collectFiles below is called once with a null project.
			if (projects.size() == 0) {
				projects = null;
			}
			if (projects != null) {
				projectToFiles.put(files[i], projects);
			}
			Project project = Project.findByFile(files[i]);
			if (project != null) {
				projectFiles.put(files[i], project);
			}
			if (StringUtils.endsWithIgnoreCase(files[i].getName(), strings[25])) {
				Set found = new HashSet();
				if (projects != null) {
					// collectFiles runs once per containing project; the HashSet merges files that
					// are found more than once.
					for (Project containing : (List<Project>) projects) {
						Project.collectFiles(files[i], false, false, found, new Object[2], containing);
					}
				} else {
					Project.collectFiles(files[i], false, false, found, new Object[2], null);
				}
				if (found.size() > 0) {
					classFiles.addAll(found);
				}
			}
		}
		// Each flag tells the dialog which choices to offer. For example, one file that is open in
		// a panel and lies inside a project yields only OPEN and IN_PROJECTS.
		EnumSet enumSet = EnumSet.noneOf(DialogOption.class);
		if (files.length > 1) {
			enumSet.add(DialogOption.MULTIPLE);
		}
		if (tabs.size() > 0) {
			enumSet.add(DialogOption.OPEN);
		}
		if (projectToFiles.size() > 0) {
			enumSet.add(DialogOption.IN_PROJECTS);
		}
		if (projectFiles.size() > 0) {
			enumSet.add(DialogOption.IS_PROJECT);
		}
		if (classFiles.size() > 0) {
			enumSet.add(DialogOption.HAS_CLASSES);
		}
		OptionsResult actionChoice = OptionsDialogBuilder.showOptionsDialog(sb.toString(), enumSet, component);
		// A null result means the dialog was cancelled, and nothing has been changed yet.
		if (actionChoice == null) {
			return;
		}
		int driveCount = 0;
		int nonEmptyDirCount = 0;
		int otherCount = 0;
		int readOnlyCount = 0;
		int specialCount = 0;
		if (actionChoice.shouldRemoveFromProjects()) {
			// Inverts the file-to-projects map into project-to-files, so each project gets one
			// removeFilesFromProject call with all of its files. For example, files a and b both
			// in project P give P to [a, b].
			HashMap hashmap = new HashMap();
			Map.Entry entry;
			for (Iterator iterator = projectToFiles.entrySet().iterator(); iterator.hasNext(); ) {
				entry = (Map.Entry)iterator.next();
				for (Project project : (List<Project>) entry.getValue()) {
					List list = (List) hashmap.get(project);
					if (list == null) {
						list = new ArrayList();
						hashmap.put(project, list);
					}
					list.add(entry.getKey());
				}
			}
			// The update clause runs after the body, so each removal uses the entry that was just
			// read.
			for (Iterator iterator = hashmap.entrySet().iterator(); iterator.hasNext(); highlighter.removeFilesFromProject((Project) entry.getKey(), (List) entry.getValue())) {
				entry = (Map.Entry)iterator.next();
			}
		}
		// Projects are removed before any file is deleted.
		if (actionChoice.shouldRemoveProjects()) {
			for (Project project : (Collection<Project>) projectFiles.values()) {
				highlighter.removeProject(project);
			}
		}
		// aflag marks failures. In direct mode a file that is already missing stays false; in
		// trash mode the marks are set after the trash step.
		boolean aflag[] = new boolean[files.length];
		ArrayList arraylist = !useTrash ? null : new ArrayList();
		for (int j = 0; j < files.length; j++) {
			File file1 = files[j];
			if (file1.exists()) {
				if (!useTrash) {
					aflag[j] = !file1.delete();
				} else {
					// Trash-mode files are only queued here; success is judged later by checking
					// whether they still exist.
					arraylist.add(file1);
				}
			}
		}

		// Class files are handled only if the dialog chose so. A failed direct delete of a class
		// file that still exists is only printed to standard error and is left out of the report.
		if (actionChoice.shouldDeleteClassFiles()) {
			for (Iterator iterator1 = classFiles.iterator(); iterator1.hasNext();) {
				File file2 = (File)iterator1.next();
				if (!useTrash) {
					if (!file2.delete() && file2.exists()) {
						System.err.println(strings[36] + file2.getAbsolutePath() + "" + strings[26]);
					}
				} else {
					arraylist.add(file2);
				}
			}

		}
		if (useTrash) {
			if (OsDetector.isWindowsXpOrLater()) {
				// The native call takes absolute path strings, so the Files are converted in
				// order.
				ArrayList arraylist2 = new ArrayList(arraylist.size());
				for (Iterator iterator2 = arraylist.iterator(); iterator2.hasNext();) {
					File file3 = (File)iterator2.next();
					arraylist2.add(file3.getAbsolutePath());
				}
				NativeSystem.moveToTrash(arraylist2, metrics);
			} else if (desktopOpenMethod != null) {
				// Each queued file is passed alone to the loaded method, which is invoked with a
				// null target.
				for (Iterator iterator3 = arraylist.iterator(); iterator3.hasNext();) {
					File file4 = (File)iterator3.next();
					ClassLoaderUtil.invoke(desktopOpenMethod, null, null, new Object[] {
						file4
					});
				}

			}
			// Every selected file that still exists after the trash step counts as failed,
			// whichever path ran.
			for (int i = 0; i < files.length; i++) {
				aflag[i] = files[i] != null && files[i].exists();
			}
		}
		String firstFailedPath = null;
		// A failed file is taken out of tabs and counted under the first reason that matches:
		// drive, neither a plain file nor a real directory, not writable, non-empty directory, or
		// other.
		for (int i = 0; i < files.length; i++) {
			if (aflag[i]) {
				File file5 = files[i];
				if (firstFailedPath == null) {
					firstFailedPath = file5.getAbsolutePath();
				}
				tabs.remove(file5);
				if (FileSystemHelper.isDrive(file5)) {
					driveCount++;
				} else if (!file5.isFile() && !FileCheck.isRealDirectory(file5)) {
					specialCount++;
				} else if (!file5.canWrite()) {
					readOnlyCount++;
				} else if (FileCheck.isRealDirectory(file5)) {
					// list() may return null; a null or empty listing is counted as other, not as
					// a non-empty directory.
					String as[] = file5.list();
					if (as != null && as.length > 0) {
						nonEmptyDirCount++;
					} else {
						otherCount++;
					}
				} else {
					otherCount++;
				}
			}
		}
		// Only panels of files that were not marked failed remain in tabs, so only those are
		// deactivated.
		if (actionChoice.shouldCloseOpenFiles()) {
			for (ActionPanel panel : (Collection<ActionPanel>) tabs.values()) {
				panel.setActivated(false);
			}
		}
		// k is the total number of failures. One failure gives a message that names
		// firstFailedPath; several give a general heading followed by lines for each reason.
		int k = driveCount + nonEmptyDirCount + otherCount + readOnlyCount + specialCount;
		if (k > 0) {
			StringBuilder sb2 = new StringBuilder();
			if (k > 1) {
				sb2.append(strings[3]);
			} else {
				sb2.append("").append(firstFailedPath).append(strings[9]).append(strings[28]);
			}
			// Each reason adds a counted line when there is more than one such file, or otherwise
			// a singular phrase chosen by whether k > 1.
			if (driveCount > 1) {
				sb2.append("\n").append(driveCount).append(strings[4]);
			} else if (driveCount == 1) {
				if (k > 1) {
					sb2.append(strings[8]);
				} else {
					sb2.append(strings[10]);
				}
			}
			if (specialCount > 1) {
				sb2.append("\n").append(specialCount).append(strings[27]).append(strings[16]);
			} else if (specialCount == 1) {
				if (k > 1) {
					sb2.append(strings[0]);
				} else {
					sb2.append(strings[24]);
				}
			}
			if (nonEmptyDirCount > 1) {
				sb2.append(strings[19]).append(nonEmptyDirCount).append(strings[18]).append(strings[7]);
			} else if (nonEmptyDirCount == 1) {
				if (k > 1) {
					sb2.append(strings[22]);
				} else {
					sb2.append(strings[2]);
				}
			}
			if (readOnlyCount > 1) {
				sb2.append("\n").append(readOnlyCount).append(strings[13]).append(strings[5]);
			} else if (readOnlyCount == 1) {
				if (k > 1) {
					sb2.append(strings[6]);
				} else {
					sb2.append(strings[23]);
				}
			}
			if (otherCount > 1) {
				sb2.append("\n").append(otherCount).append(strings[20]).append(strings[1]).append(strings[29]).append(strings[15]);
			} else if (otherCount == 1) {
				if (k > 1) {
					sb2.append(strings[34]);
				} else {
					sb2.append(strings[12]);
				}
			}
			if (k > 1) {
				// With several failures, the last character of the message is overwritten with
				// '.'.
				sb2.setCharAt(sb2.length() - 1, '.');
			}
			Dialogs.showErrorMessage(component, sb2.toString());
		}
	}
	
	// Asks for confirmation when a hidden file is among the files to delete.
	private static boolean confirmHiddenFiles(File[] files, Component component)
	{
		int hiddenCount = 0;
		File hiddenFile = null;
		// The loop stops at the first hidden file and keeps it in hiddenFile.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isHidden()) {
				hiddenFile = files[i];
				hiddenCount++;
				break;
			}
		}
		if (hiddenCount > 0) {
			String question;
			if (hiddenCount == 1) {
				// The question is worded differently for a directory and for a plain file, as
				// decided by FileCheck.isRealDirectory.
				boolean isDirectory = FileCheck.isRealDirectory(hiddenFile);
				String fileType = (isDirectory ? strings[46] : strings[48]);
				question = fileType + strings[39] + hiddenFile.getAbsolutePath() +
						strings[40] + (isDirectory ? strings[38] : strings[43]) + strings[47] +
						(isDirectory ? strings[38] : strings[43]) + strings[45];
			} else {
				question = String.valueOf(hiddenCount) + strings[42] + strings[37] + strings[49];
			}
			// Any answer other than the first option (index 0) returns false and cancels the
			// deletion.
			if (Dialogs.showQuestion(component, question, strings[44], strings[41], strings[11]).getChoice() != 0) {
				return false;
			}
		}
		return true;
	}

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        // Only a one-char input is pre-XORed, here with 0x35; longer inputs pass through
        // unchanged.
        if (c.length == 1) {
            c[0] ^= 0x35;
        }
        return c;
    }

    // Reverses the string obfuscation with a repeating five-value XOR key.
    private static String decodeXor(char[] c) {
        // The key depends on i % 5, so index 6 uses 79 and index 8 uses 20; the array is changed
        // in place and the result interned.
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 53;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String(c).intern();
    }
}
