/*
 * Static helpers for tool actions, mostly thin forwards to shared file, project, compiler-setting
 * and escaping utilities. Several methods cast a Conditions or ProjectState to ProjectContext to
 * reach the current Project, so callers must pass objects that implement it. A string table built
 * at class load supplies system property keys, path pieces and a fallback shortcut name.
 */
package solsavo.tool;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import unnamed.ClassIndex2;
import unnamed.ActionPanel;
import unnamed.FileCopier;
import unnamed.ClassLookup;
import unnamed.FileLoader;
import unnamed.KeyCodes;
import unnamed.Project;
import unnamed.ProjectContext;
import unnamed.SourceFileUtil;
import unnamed.StringUtils;
import unnamed.TabDelimitedStrings;

public class ToolUtil {

	private static String[] strings = {			
		 xorToString(xorChars("")),
		 xorToString(xorChars("")),
		 xorToString(xorChars("")),
		 xorToString(xorChars("")),
		 xorToString(xorChars("")),
		 xorToString(xorChars("")),
		 xorToString(xorChars("")),
		 xorToString(xorChars("")),
		 xorToString(xorChars("")),
		 xorToString(xorChars("")),
		 xorToString(xorChars("")),
		 xorToString(xorChars(""))

	};

	/**
	 * Read once at class load with "" as default, so a later change to the property is not seen.
	 */
	private static String osName = System.getProperties().getProperty(xorToString(xorChars("")), "");

	/**
	 * Returns a raw List of candidate directories in a fixed order. One branch is taken when
	 * osName starts with strings[4]; the other starts from the property named by strings[1] and
	 * adds root-level paths joined with the platform separator.
	 */
	public static List getLikelyHomeLocations() {
		List result = new ArrayList();

		String basicLocation = System.getProperties().getProperty(strings[1], "");

		if (osName.startsWith(strings[4])) {
			result.add(strings[10]);
			result.add(strings[6]);
			result.add(strings[9]);
			// These two entries append their pieces straight onto basicLocation, with no separator
			// inserted.
			result.add(basicLocation + strings[5]);
			result.add(basicLocation + strings[11]);

		} else {
			result.add(basicLocation);

			result.add(basicLocation + File.separator + strings[2]);
			result.add(basicLocation + File.separator + strings[8]);

			result.add(File.separator + strings[8]);
			result.add(File.separator + strings[7] + File.separator + strings[8]);
			result.add(File.separator + strings[7] + File.separator + strings[3] + File.separator + strings[8]);
		}

		return result;
	}

	public static String getPackageRoot(File f, Charset charset) {
		return SourceFileUtil.packageRootOf(f, charset);
	}

	/**
	 * A null charset is replaced by the one ActionPanel reports for this file before the read.
	 */
	public static String getJavaPackage(File f, Charset charset) {
		if (charset == null) {
			charset = ActionPanel.getCharset(f);
		}
		return SourceFileUtil.readFileCached(f, charset);
	}

	public static String getSensibleFilename(String classFilename, File srcDir) {
		return getSensibleFilename(classFilename, srcDir, false);
	}

	/**
	 * With classDirAsEmpty set, a name equal to srcDir maps to ""; otherwise the name is made
	 * relative to srcDir.
	 */
	public static String getSensibleFilename(String classFilename, File srcDir, boolean classDirAsEmpty) {	

		ClassIndex2 classFilenameName = new ClassIndex2(classFilename);

		if (classDirAsEmpty) {
			if (srcDir != null && classFilenameName.equals(srcDir)) {
				return "";
			}
		}

		classFilenameName.makeRelativeTo(srcDir);			

		String sensibleFilename = classFilenameName.getPathString();

		// Keep the original name if the relative form has more path separators.
		if (StringUtils.countChar(sensibleFilename, File.separatorChar) > StringUtils.countChar(classFilename, File.separatorChar)) {
			// For example, an original with two separators and a relative form with three keeps
			// the original; equal counts favour the relative form.
			return classFilename;
		}

		return sensibleFilename;
	}

	public static String getCompilerEnvironment(File projectLocation) {		

		return ActionPanel.getCompilerEnvironment(projectLocation);
	}

	public static void setCompilerEnvironment(File projectLocation, String classPath, String jreName) {

		ActionPanel.setCompilerEnvironment(projectLocation, classPath, jreName);		
	}

	/**
	 * Does nothing without a project; otherwise it adds the file and saves the project, so every
	 * call writes the project.
	 */
	public static void addToProject(File file, boolean sourceDir, Conditions conditions) {

		Project project = ((ProjectContext)conditions).getProject();
		if (project == null) {
			return;	
		}

		project.addFile(file, sourceDir, true);

		project.save();

	}

	public static boolean mkdirs(File dir) {

		return FileCopier.createDirectories(dir);
		
	}

	/**
	 * The answer is whatever Project.isInProject reports for the file against the current project.
	 */
	public static boolean isTestFile(File file, Conditions conditions) {
		
		return Project.isInProject(file, ((ProjectContext) conditions).getProject());
	}

	public static boolean isModified(File file) {		
		
		ActionPanel compiler = ActionPanel.forFile(file);
		// A file with no ActionPanel is reported as unmodified.
		if (compiler == null) {
			return false;
		}
		
		return compiler.isDirty();
	}

	public static List getClassFiles(File file, ProjectState state) {

		ArrayList result = new ArrayList();
		Project project = ((ProjectContext)state).getProject();

		// Matches are added to result; a null project is passed on to collectFiles as it is.
		Project.collectFiles(file, false, false, result, new Object[2], project);

		return result;
	}

	public static String encodeRelativeFile(File fileNameCs, File relativeTo) {
		return new ClassIndex2(fileNameCs, relativeTo).encode();
	}

	public static File decodeRelativeFile(String s, File relativeTo) {
		return ClassIndex2.decode(s, relativeTo);
	}

	public static String encode(String s) {
		return TabDelimitedStrings.escape(s);
	}

	public static String decode(String s, int start, int end) {
		return TabDelimitedStrings.unescape(s, start, end);
	}

	public static String encodeArray(String[] s) {
		return TabDelimitedStrings.escapeAndJoin(s);
	}

	public static String[] decodeArray(String s, int splitCtl, int caseCtl) {
		return TabDelimitedStrings.splitUnescaped(s, splitCtl, caseCtl);
	}

	public static void recordToolAction(String menuItemName, String shortcut) {
		int m = KeyCodes.getKeyCode(shortcut);
		// A negative key code marks an unknown shortcut, so the code for strings[0] is used
		// instead.
		if (m < 0) {
			m = KeyCodes.getKeyCode(strings[0]);
		}
		FileLoader.recordAction(menuItemName, m);
	}

	public static File getRootFile(Class c) {
		return ClassLookup.getLocation(c);
	}

	/**
	 * Only a one-char string is changed here, XORed with 75; others pass through as they are.
	 */
	private static char[] xorChars(String string) {
		
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 75;
		}
		return chars;
	}
	
	/**
	 * XORs each char in place with a key picked by its index mod 5 (118, 75, 95, 36, 75), then
	 * interns the result.
	 */
	private static String xorToString(char[] chars) {
		
		for(int i = 0; i < chars.length; i++) {
			
			switch(i % 5) {
				case 0:
					chars[i] ^= 118;
					break;
				case 1:
					chars[i] ^= 75;
					break;
				case 2:
					chars[i] ^= 95;
					break;
				case 3:
					chars[i] ^= 36;
					break;
				default:
					chars[i] ^= 75;
					break;
			}
		}
		return new String(chars).intern();
	}
}
