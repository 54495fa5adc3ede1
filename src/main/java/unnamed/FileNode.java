package unnamed;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Stack;

import solsavo.tool.ToolUtil;
import nativ.NativeEnvironment;
import nativ.NativeLoadException;
import unnamed.RegistryRoot;

public class FileNode {
    FileInfo sourceLocation;

    FileInfo fallbackLocation;

    /**
     * The location of the project file if there is a project, otherwise the fallback location.
     */
    FileInfo resolvedLocation;

    String classPath;

    String bootClassPath;

    String extDirs;

    String userDirs;

    String sourceDirs;

    /**
     * The name of the charset; only set when it differs from the platform default.
     */
    String charsetName;

    Project project;

    String workingDir;

    private static String[] strings = {
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")) };

    static String libraryPath = OsDetector.isWindows() ? decodeString(decodeChars("")) : "";
    private static NamedOption[] macros = new NamedOption[] {
	    new ConstantAssignAction(decodeString(decodeChars("")), decodeString(decodeChars(""))),
	    new FixedValueMacro(""), new FixedValueMacro(""), new FixedValueMacro(""),
	    new FixedValueMacro("", ""), new FixedValueMacro(""),
	    new FixedValueMacro(decodeString(decodeChars("")), ""),
	    new FixedValueMacro(decodeString(decodeChars("")), ""),
	    new FixedValueMacro(decodeString(decodeChars("")), File.separator),
	    new FixedValueMacro("", File.separator),
	    new FixedValueMacro("", File.separator),
	    new FixedValueMacro(decodeString(decodeChars("")), File.pathSeparator),
	    new FixedValueMacro("", File.pathSeparator),
	    new FixedValueMacro("", File.pathSeparator),
	    new FixedValueMacro("", OsDetector.isWindows() ? decodeString(decodeChars("")) : decodeString(decodeChars(""))),
	    new FixedValueMacro(decodeString(decodeChars("")), OsDetector.isWindows() ? decodeString(decodeChars("")) : ""),
	    new FixedValueMacro(decodeString(decodeChars("")),
	            ProjectPaths.getRootDir().getAbsolutePath() + File.separator + decodeString(decodeChars(""))),
	    new FixedValueMacro(decodeString(decodeChars("")),
	            OsDetector.isHeadless() ? "" : decodeString(decodeChars(""))),
	    new FileSetOption(decodeString(decodeChars("")), ScopeType.PIPE_CONNECT),
	    new FileSetOption(decodeString(decodeChars("")), ScopeType.CONSOLE_CONNECT),
	    new FileSetOption(decodeString(decodeChars("")), ScopeType.DOSWIN_CONNECT),
	    new FileSetOption(decodeString(decodeChars("")), ScopeType.DEBUG_CONNECT),
	    new FileSetOption(decodeString(decodeChars("")), ScopeType.CYGWIN_DOS_CONNECT),
	    new FileSetOption(decodeString(decodeChars("")), ScopeType.CYGWIN_CONNECT),
	    new SettingAction(decodeString(decodeChars("")), ValueType.ECHO_ON),
	    new SettingAction(decodeString(decodeChars("")), ValueType.ECHO_OFF),
	    new FlagOption(decodeString(decodeChars("")), 0x1), new IndexedPathRule(decodeString(decodeChars("")), 93),
	    new IndexedPathRule(decodeString(decodeChars("")), 94), new IndexedPathRule(decodeString(decodeChars("")), 95),
	    new IndexedPathRule(decodeString(decodeChars("")), 96),
	    new IndexedPathRule(decodeString(decodeChars("")), 97),
	    new IndexedPathRule(decodeString(decodeChars("")), 98),
	    new IndexedPathRule(decodeString(decodeChars("")), 99), new IndexedPathRule(decodeString(decodeChars("")), 100),
	    new ClasspathSetResolver(decodeString(decodeChars("")), true, false),
	    new ClasspathSetResolver(decodeString(decodeChars("")), false, true),
	    new ClasspathSetResolver(decodeString(decodeChars("")), true, true),
	    new TokenBuilder(decodeString(decodeChars(""))), new ColumnRenderer(decodeString(decodeChars(""))),
	    new HeaderNameResolver(decodeString(decodeChars("")), true),
	    new ClassRootResolver(decodeString(decodeChars(""))),
	    new MatchPathResolver(decodeString(decodeChars(""))),
	    new NamedOptionProvider(decodeString(decodeChars(""))),
	    new ConditionalNameResolver(decodeString(decodeChars(""))), new PathNameMacro(decodeString(decodeChars(""))),
	    new ReferenceNameResolver(decodeString(decodeChars(""))),
	    new LocationMacro(decodeString(decodeChars(""))),
	    new DirectoryMacro(decodeString(decodeChars(""))),
	    new FileSystemMacro(decodeString(decodeChars(""))),
	    new ParentPathResolver(decodeString(decodeChars("")), true),
	    new DefaultNameOption(decodeString(decodeChars(""))), new SourceValidator(decodeString(decodeChars(""))),
	    new HomePathBuilder(decodeString(decodeChars(""))),
	    new PrefixedHostProvider(decodeString(decodeChars(""))),
	    new ProjectPathPrefix(decodeString(decodeChars(""))),
	    new FileNameProvider2(decodeString(decodeChars("")), true),
	    new NamedFileExporter(decodeString(decodeChars("")), true),
	    new FlaggedPathMacro(decodeString(decodeChars("")), true),
	    new FilePathFormatter(decodeString(decodeChars(""))),
	    new FileNameProvider(decodeString(decodeChars(""))),
	    new NamedPathResolver(decodeString(decodeChars(""))),
	    new DirectoryNameProvider(decodeString(decodeChars(""))),
	    new FileNamingOption(decodeString(decodeChars(""))),
	    new FileMacro(decodeString(decodeChars(""))),
	    new FileNameSource(decodeString(decodeChars(""))),
	    new FileNamer(decodeString(decodeChars("")), true),
	    new NameMacro(decodeString(decodeChars(""))),
	    new FileNameFormatter(decodeString(decodeChars(""))),
	    new PassthroughFormatter(decodeString(decodeChars(""))),
	    new DefaultPathResolver(decodeString(decodeChars(""))),
	    new FileNameResolver(decodeString(decodeChars(""))) };

    private static final int MODIFIER_FIRST = 1;
    private static final int MODIFIER_SECOND = 2;
    private static final int MODIFIER_THIRD = 4;
    private static final int MODIFIER_FOURTH = 8;
    private static final int MODIFIER_FIFTH = 16;

    static String overridePath = "";

    /**
     * The path read from the registry. Lazy loaded.
     */
    private static String registryPath;

    public FileNode(FileInfo sourceLocation, FileInfo fallbackLocation, String classpath, String bootClassPath,
            String extDirs, String pExtDirs, String pSourceDirs, Charset charset, Project data, String pWorkingDir) {
	this.sourceLocation = sourceLocation;
	this.fallbackLocation = fallbackLocation;
	if (data != null) {
	    resolvedLocation = new FileInfo(data.getFile().getAbsolutePath(), null, null);
	} else {
	    resolvedLocation = this.fallbackLocation;
	}
	classPath = classpath;
	this.bootClassPath = bootClassPath;
	this.extDirs = extDirs;
	userDirs = pExtDirs;
	sourceDirs = pSourceDirs;
	if (!charset.equals(Charset.defaultCharset())) {
	    charsetName = charset.name();
	}
	project = data;
	workingDir = pWorkingDir;
    }

    /**
     * Builds a path-separated list of several directories and the matching files found in them.
     * 
     * @return The list. Never null.
     */
    static String buildClassPath() {
	StringBuilder cp = new StringBuilder();
	File dir = AppDirectories.getBaseDir();
	if (dir != null) {
	    File dir2 = new File(dir, strings[4]);
	    File dir3 = new File(dir2, strings[1]);
	    appendMatchingFiles(dir3, cp);
	}

	dir = AppDirectories.getSelectedDir();
	if (dir != null) {
	    File dir2 = new File(dir, strings[1]);
	    appendMatchingFiles(dir2, cp);
	}

	dir = ProjectPaths.getOutputDir();
	if (dir != null) {
	    File dir2 = new File(dir, strings[1]);
	    File dir3 = new File(dir2, strings[3]);
	    appendMatchingFiles(dir3, cp);
	}

	dir = ProjectPaths.getRootDir().getParentFile();
	if (dir != null) {
	    File dir2 = new File(dir, strings[2]);
	    File dir3 = new File(dir2, strings[1]);
	    appendMatchingFiles(dir3, cp);
	}

	File dir2 = new File(ProjectPaths.getRootDir(), strings[4]);
	File dir3 = new File(dir2, strings[1]);
	File dir4 = new File(dir3, strings[3]);
	appendMatchingFiles(dir4, cp);
	appendMatchingFiles(dir3, cp);

	int len = cp.length();
	if (len > 0) {
	    cp.setLength(len - 1);
	}

	return cp.toString();
    }

    /**
     * Builds a path-separated list from one directory below the root directory and the matching files in it.
     */
    static String buildSourcePath() {
	StringBuilder cp = new StringBuilder();

	File dir2 = new File(ProjectPaths.getRootDir(), strings[0]);
	appendMatchingFiles(dir2, cp);

	int len = cp.length();
	if (len > 0) {
	    cp.setLength(len - 1);
	}

	return cp.toString();
    }

    /**
     * Appends directory <code>dir</code> and the files in it whose names have the matching ending to
     * <code>cp</code>. Nothing is appended for a missing or empty directory.
     * 
     * @param dir
     *            The directory to look in.
     * @param cp
     *            The path list.
     */
    private static void appendMatchingFiles(File dir, StringBuilder cp) {
	if (!dir.exists() || !dir.isDirectory()) {
	    return;
	}

	File[] files = dir.listFiles();
	if (files == null || files.length == 0) {
	    return;
	}

	cp.append(dir.getAbsolutePath());
	cp.append(File.pathSeparator);

	for (int i = 0; i < files.length; i++) {
	    if (StringUtils.endsWithIgnoreCase(files[i].getName(), strings[27])) {
		cp.append(files[i].getAbsolutePath());
		cp.append(File.pathSeparator);
	    }
	}
    }

    /**
     * Sets the override path. A null path is ignored.
     * 
     * @param p
     *            The new override path.
     */
    public static void setOverridePath(String p) {
	if (p != null) {
	    overridePath = p;
	}
    }

    /**
     * Resolves a filename to a sensible filename. If the <code>usePropertyFormatting</code> flag is false,
     * <code>filename</code> is returned unchanged.
     * <p>
     * If the <code>isFolder</code> flag is true, a non-empty result gets a trailing file separator.
     * 
     * @param usePropertyFormatting
     *            Flag indicating if the filename should be resolved at all.
     * @param filename
     *            The filename we wish to resolve.
     * @param defaultDir
     *            The default directory passed on to the resolution.
     * @param isFolder
     *            Flag indicating if the filename denotes a directory.
     * @return The resolved filename.
     */
    static String resolveSensibleFilename(boolean usePropertyFormatting, String filename, File defaultDir,
            boolean isFolder) {
	if (!usePropertyFormatting) {
	    return filename;
	}

	String newFilename = ToolUtil.getSensibleFilename(filename, defaultDir, isFolder);
	if (isFolder && newFilename.length() > 0 && !newFilename.endsWith(File.separator)) {
	    newFilename += File.separator;
	}

	return newFilename;
    }

    /**
     * Looks up the default path using the Registry.
     * 
     * @return The path, or empty string for no path.
     */
    static String getRegistryPath() {
	if (registryPath == null) {
	    loadRegistryPath();
	}
	return registryPath;
    }

    /**
     * Looks up the default path using the Registry, and loads it in field <code>registryPath</code>. The path is the
     * directory part of the first quoted part of the registry value.
     */
    private static void loadRegistryPath() {
	registryPath = "";
	if (!OsDetector.isWindowsXpOrLater()) {
	    return;
	}
	try {
	    String command = NativeEnvironment.readRegistryValue(RegistryRoot.HKEY_CLASSES_ROOT, strings[28], "");
	    int begin = command.indexOf('"');
	    if (begin < 0) {
		return;
	    }
	    int end = command.indexOf('"', begin + 1);
	    if (end < 0) {
		return;
	    }
	    String quotedPath = command.substring(begin + 1, end);
	    int sep = quotedPath.lastIndexOf('\\');
	    if (sep < 0) {
		return;
	    }
	    registryPath = quotedPath.substring(0, sep);
	} catch (NativeLoadException e) {
	}
    }

    /**
     * Evaluates the macros in <code>in</code> without building the expanded string.
     * 
     * @param in
     *            The String we need to check for macros.
     * @return The result, holding an error message if a macro failed.
     */
    public EntryInfo2 checkMacros(String in) {
	return expandMacros(in, true, false, null, null, null, null);
    }

    public EntryInfo2 expand(String in) {
	return expandMacros(in, false, false, null, null, null, null);
    }

    public EntryInfo2 expandWith(String in, File dirFile, String debugIpAddress, String userDir, File overrideDir) {
	return expandMacros(in, false, false, dirFile, debugIpAddress, userDir, overrideDir);
    }

    public EntryInfo2 expandConditional(String in) {
	return expandMacros(in, false, true, null, null, null, null);
    }

    private EntryInfo2 expandMacros(String in, boolean dontReplace, boolean allowConditional, File dirFile,
            String debugIpAddress, String userDir, File overrideDir) {
	EntryInfo2 libcn = new EntryInfo2(null);

	int idx = in.indexOf('%');
	if (idx == -1) {
	    EntryInfo2.setName(libcn, in);
	    return libcn;
	}

	StringBuilder out = null;
	if (!dontReplace) {
	    out = new StringBuilder();
	}
	int last = 0;
	boolean removeLeadingSlash = false; // set if we substitute a dir but in is smashed up against it
	Stack<ConditionState> ifStack = null; // non-null only if keeping track of IFs
	if (allowConditional) {
	    ifStack = new Stack<ConditionState>();
	}

	while ((idx = in.indexOf('%', last)) != -1) {
	    if (removeLeadingSlash && idx > last) {
		// drop a separator that directly follows a substituted directory
		if (in.charAt(last) == File.separatorChar) {
		    last++;
		}
		removeLeadingSlash = false;
	    }

	    if (!dontReplace && (ifStack == null || ifStack.isEmpty() || ifStack.peek() == ConditionState.TRUE)) {
		out.append(in.substring(last, idx));
	    }
	    if (idx >= in.length() - 1) {
		// a trailing '%' is kept as plain text
		last = idx;
		break;
	    }

	    boolean hasStar = false;
	    int endStarIdx = -1;
	    int macroLen = -1;
	    if (in.charAt(idx + 1) == '<') {
		hasStar = true;
		idx++;
		endStarIdx = in.indexOf('>', idx + 1);
		if (endStarIdx == -1) {
		    // no closing '>'
		    last = idx;
		    break;
		}
		macroLen = endStarIdx - idx - 1;
	    }

	    if (hasStar && ifStack != null) {
		String cond = handleConditional(in.substring(idx + 1, idx + 1 + macroLen), ifStack);
		if (cond != null) {
		    if (cond.equals("")) {
			idx += macroLen + 2;
			last = idx;
			continue;
		    } else {
			EntryInfo2.setDescription(libcn, cond);
			return libcn;
		    }
		}
	    }
	    
	    boolean evaluatingCondition = false;
	    if (ifStack != null) {
		if (!ifStack.empty()) {
		    ConditionState top = ifStack.peek();
		    if (top == ConditionState.FALSE || top == ConditionState.DONE) {
			last = idx + 1;
			continue;
		    } else if (top == ConditionState.EVAL) {
			evaluatingCondition = true;
		    }
		}
		if (!evaluatingCondition) {
		    out.append("");
		    if (hasStar) {
			out.append("");
		    }
		    last = idx + 1;
		    continue;
		}
	    }

	    // check for modifiers
	    boolean useOverrideDir = false;
	    boolean overrideDirVariant = false;
	    if (in.regionMatches(idx + 1, strings[15], 0, 4) || in.regionMatches(idx + 1, strings[7], 0, 4)) {
		useOverrideDir = true;
		idx += 4;
		if (hasStar)
		    macroLen -= 4;
	    }
	    if (in.regionMatches(idx + 1, strings[11], 0, 5) || in.regionMatches(idx + 1, strings[13], 0, 5)) {
		useOverrideDir = true;
		overrideDirVariant = true;
		idx += 5;
		if (hasStar) {
		    macroLen -= 5;
		}
	    }
	    boolean convertPath = false;
	    if (in.regionMatches(idx + 1, strings[8], 0, 4) || in.regionMatches(idx + 1, strings[9], 0, 4)) {
		convertPath = true;
		idx += 4;
		if (hasStar)
		    macroLen -= 4;
	    }
	    boolean altPathForm = false;
	    if (in.regionMatches(idx + 1, strings[14], 0, 5) || in.regionMatches(idx + 1, strings[5], 0, 5)) {
		altPathForm = true;
		idx += 5;
		if (hasStar)
		    macroLen -= 5;
	    }
	    boolean adjustValue = false;
	    if (in.regionMatches(idx + 1, strings[6], 0, 5) || in.regionMatches(idx + 1, strings[12], 0, 5)) {
		adjustValue = true;
		idx += 5;
		if (hasStar)
		    macroLen -= 5;
	    }

	    boolean isDirSubstitution = false;
	    String ret = null;
	    boolean foundMacro = false;
	    for (NamedOption macro : macros) {
		// a conditional must match the whole macro name
		if (hasStar && macroLen != NamedOption.getName(macro).length()) {
		    continue;
		}

		if (in.regionMatches(idx + 1, NamedOption.getName(macro), 0, NamedOption.getName(macro).length())) {
		    ret = macro.execute(dontReplace && !evaluatingCondition, libcn, this, altPathForm, adjustValue, dirFile,
		            debugIpAddress, userDir, useOverrideDir ? overrideDir : null, overrideDirVariant, convertPath);
		    if (NamedOption.allowsMultiple(macro) && ret != null) {
			isDirSubstitution = true;
		    }
		    last = idx + NamedOption.getName(macro).length() + 1;
		    foundMacro = true;
		    if (libcn.getName() != null) {
			return libcn;
		    }
		    break;
		}
	    }

	    if (foundMacro) {
		if (hasStar) {
		    last++;
		}
	    } else if (hasStar) {
		// use the end of the star instead of the macro
		last = endStarIdx + 1;
	    } else {
		last = idx + 1;
	    }

	    if (evaluatingCondition) {
		ifStack.pop();
		if (foundMacro && ret != null && ret.length() > 0) {
		    // an empty string should be treated as null, otherwise set condition to true
		    ifStack.push(ConditionState.TRUE);
		} else {
		    ifStack.push(ConditionState.FALSE);
		}
		continue;
	    }
	    if (ret == null) { // nothing to substitute
		continue;
	    }

	    if (removeLeadingSlash && ret.length() > 0) {
		if (ret.charAt(0) == File.separatorChar) {
		    ret = ret.substring(1);
		}
		removeLeadingSlash = false;
	    }

	    // determine if we have garbage after what is currently a folder name
	    if (isDirSubstitution && last < in.length() && !Character.isWhitespace(in.charAt(last))) {
		File f = new File(ret);
		if (f.getParent() == null) {
		    // no directories in base file - check that we end in File.separator
		    if (ret.endsWith(File.separator)) {
			removeLeadingSlash = true;
		    }
		}
	    }
	    if (out != null) {
		out.append(ret);
	    }
	}

	if (ifStack != null && !ifStack.isEmpty()) {
	    EntryInfo2.setDescription(libcn, strings[10]);
	    return libcn;
	}

	if (removeLeadingSlash && in.length() > last) {
	    // drop a separator that directly follows a substituted directory
	    if (in.charAt(last) == File.separatorChar) {
		last++;
	    }
	    removeLeadingSlash = false;
	}

	if (dontReplace) {
	    return libcn;
	}

	out.append(in.substring(last, in.length()));
	EntryInfo2.setName(libcn, out.toString());
	return libcn;
    }

    private String handleConditional(String trigger, Stack<ConditionState> ifStack) {
	if (trigger.equals(strings[20]) || trigger.equals(strings[23])) {
	    // a conditional inside a skipped section is skipped whole
	    boolean skipped = !ifStack.empty() && (ifStack.peek() == ConditionState.FALSE || ifStack.peek() == ConditionState.DONE);
	    ifStack.push(skipped ? ConditionState.DONE : ConditionState.EVAL);
	    return "";
	}

	if (trigger.equals(strings[18]) || trigger.equals(strings[16])) {
	    if (ifStack.empty()) {
		return strings[24];
	    }

	    ConditionState top = ifStack.pop();
	    if (top == ConditionState.TRUE || top == ConditionState.DONE) {
		ifStack.push(ConditionState.DONE);
	    } else {
		ifStack.push(ConditionState.EVAL);
	    }
	    return "";
	}

	if (trigger.equals(strings[25]) || trigger.equals(strings[17])) {
	    if (ifStack.empty()) {
		return strings[22];
	    }

	    ConditionState top = ifStack.pop();
	    if (top == ConditionState.TRUE || top == ConditionState.DONE) {
		ifStack.push(ConditionState.DONE);
	    } else {
		ifStack.push(ConditionState.TRUE);
	    }
	    return "";
	}

	if (trigger.equals(strings[21]) || trigger.equals(strings[19])) {
	    if (ifStack.empty()) {
		return strings[26];
	    }

	    // closes the innermost conditional
	    ifStack.pop();
	    return "";
	}

	return null;
    }

    private static String decodeString(char[] key) {
	char[] chars = key;
	int len = key.length;
	for (int i = 0; i < len; i++) {
	    switch (i % 5) {
	    case 0:
		chars[i] ^= 49;
		break;
	    case 1:
		chars[i] ^= 112;
		break;
	    case 2:
		chars[i] ^= 68;
		break;
	    case 3:
		chars[i] ^= 49;
		break;
	    default:
		chars[i] ^= 105;
		break;
	    }
	}
	return new String(chars).intern();
    }

    private static char[] decodeChars(String encoded) {
	char[] chars = encoded.toCharArray();
	if (chars.length == 1) {
	    chars[0] ^= 105;
	}
	return chars;
    }
}
