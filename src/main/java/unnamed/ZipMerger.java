/*
 * Gathers archive files, extracts all of them into one temporary directory, and lists the
 * extracted files with slash-separated relative paths. initFiles must run before addFile.
 * writeMergedJar creates the directory on first use and clears it with deleteRecursively on later
 * calls. collectEntries and cleanup do nothing until a directory exists.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

class ZipMerger {

	private static String[] strings = {decodeString(toKeyChars("")),
										decodeString(toKeyChars("")),
										decodeString(toKeyChars("")),
										};

	/**
	 * A HashSet, so duplicate File entries are extracted once and the extraction order is
	 * unspecified.
	 */
	private Set files;
	private File tempFile;

	private ZipMerger() {
	}

	void initFiles() {
		files = new HashSet();
	}

	void addFile(File file) {
		files.add(file);
	}

	void writeMergedJar() {
		if (tempFile == null) {
			tempFile = FileUtil.createTempDir(strings[1]);
			// On failure nothing is extracted and tempFile stays null, so the next call tries
			// again.
			if (tempFile == null) {
				return;
			}
			tempFile.deleteOnExit();
		} else {
			FileUtil.deleteRecursively(tempFile, strings[0]);
		}
		Iterator iter = files.iterator();
		while (iter.hasNext()) {
			File zipFile = (File)iter.next();
			ZipFile zip;
			try {
				zip = new ZipFile(zipFile);
			} catch (ZipException innore) { continue; } catch (IOException innore) { continue; }
			ArchiveUtil.extractAll(zip, tempFile, false, null, false);
			FileUtil.closeZip(zip);
		}
	}

	void collectEntries(List files, List entryNames) {
		if (tempFile == null) {
			return;
		}
		Set foundFiles = new HashSet();
		FileUtil.collectFiles(tempFile, foundFiles);
		Iterator iter = foundFiles.iterator();
		while (iter.hasNext()) {
			File file = (File)iter.next();
			ClassIndex2 entry = new ClassIndex2(file, tempFile);
			String name = entry.getRelativePath();
			// Relative paths beginning with strings[2] are left out.
			if (name.startsWith(strings[2])) {
				continue;
			}
			// Gives zip-style names: "a\b.class" becomes "a/b.class" where the separator is a
			// backslash.
			if (File.separatorChar != '/') {
				name = name.replace(File.separatorChar, '/');
			}
			// Each kept file adds one item to both lists at the same step, so aligned lists stay
			// aligned.
			files.add(file);
			entryNames.add(name);
		}
	}

	void cleanup() {
		if (tempFile == null) {
			return;
		}
		FileUtil.deleteRecursively(tempFile, strings[0]);
		FileUtil.deleteOrWarn(tempFile, strings[0]);
	}

	Set getFiles() {
		return files;
	}

	/**
	 * The section is not used; files stays null until initFiles is called.
	 */
	ZipMerger(SettingsSection section) {
		this();
	}

	private static char[] toKeyChars(String string) {
		char[] raw = string.toCharArray();
		if (raw.length == 1) {
			raw[0] ^= 100;
		}
		return raw;
	}
	private static String decodeString(char[] enc) {
		char[] res = enc;
		for (int i = 0; i < res.length; i++) {
			res[i] ^= ("`6add".charAt(i % 5));
		}
		return new String(res).intern();
	}
}
