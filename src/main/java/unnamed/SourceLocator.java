/*
 * Finds a source document for a path, either opening it through ActionPanel.openDocument or
 * looking it up through ActionPanel's find methods. Candidates are tried in order: an absolute
 * path as is, a match in the given project's source and test files, each line of search-path
 * preference 89, the current directory, and finally the path unchanged. The class also holds
 * helpers for class-file line lookup, class-to-source path mapping, interpolation search over
 * sorted ints, and an escape scheme with char 0 as its marker.
 */
package unnamed;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Set;

public class SourceLocator {
    private static boolean enabled = true;
    /**
     * Decoded once at class load. Index 0 is the search-path line prefix that stands for the
     * current directory. Index 1 is the source-file suffix that findInSearchPaths and
     * matchSearchPath test and toSourcePath appends. Index 2 is what escape writes for a NUL.
     */
    private static String[] decodedStrings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    /**
     * Opens with magnify on, cycle off and no project.
     */
    public static ActionPanel locate(String path, File currentDirectory, int line, int column, int endLine, int endColumn, long time, Charset charset) {
        return locateWithOptions(path, currentDirectory, line, column, endLine, endColumn, true, false, time, null, charset);
    }

    public static ActionPanel locateWithOptions(String path, File currentDirectory, int line, int column, int endLine, int endColumn, boolean magnify, boolean cycle, long time, Project jar, Charset charset) {
        // Option bits passed through to openDocument: 4 and 8192 always, 2 or 128 depending on
        // magnify, and 1024 when cycling. Magnify alone gives 8198.
        int options = 4;
        options |= magnify ? 2 : 128;
        if (cycle) {
            options |= 1024;
        }
        options |= 8192;
        int lineNumberMode = -1;
        if ("".length() > 0 && path.startsWith("") && path.endsWith("")) {
            return ActionPanel.openDocument(path, -1, options, null, line, column, endLine, endColumn, time, lineNumberMode);
        } else if (new File(path).isAbsolute()) {
            // An absolute path is opened directly with no fallback, so a null from openDocument is
            // returned as is.
            return ActionPanel.openDocument(path, -1, options, null, line, column, endLine, endColumn, time, charset, lineNumberMode);
        } else {
            // A project match takes priority over the search-path entries.
            if (jar != null) {
                String inSearchPaths = findInSearchPaths(path, jar);
                if (inSearchPaths != null) {
                    return ActionPanel.openDocument(inSearchPaths, -1, options, null, line, column, endLine, endColumn, time, charset, lineNumberMode);
                }
            }
            Preferences prefs = Preferences.getUserPrefs();
            String searchPaths = prefs.getStringValue(89);
            boolean foundRelatively = false;
            if (searchPaths != null && searchPaths.length() > 0) {
                // try each line of the search path setting
                int lineStart = 0;
                // lineEnd starts at 1 only so the loop is entered. The loop runs while the
                // previous line ended before the last character, so text of two or fewer
                // characters is never scanned. "/a\n/b" yields "/a" and then "/b".
                int lineEnd = 1;
                int length = searchPaths.length();
                while (lineEnd < length - 1) {
                    // Skips leading whitespace and control characters; trailing whitespace stays
                    // part of the directory.
                    while (lineStart < length && searchPaths.charAt(lineStart) <= ' ') {
                        lineStart++;
                    }
                    lineEnd = searchPaths.indexOf('\n', lineStart);
                    if (lineEnd < 0) {
                        lineEnd = length;
                    }
                    // Lines of fewer than two characters are skipped.
                    if (lineEnd > lineStart + 1) {
                        String dir = searchPaths.substring(lineStart, lineEnd);
                        // A line with the marker prefix stands for the current directory, and
                        // noting it stops the separate current-directory try below from repeating
                        // it. With no current directory the line is skipped.
                        if (dir.startsWith(decodedStrings[0])) {
                            foundRelatively = true;
                            if (currentDirectory == null) {
                                dir = null;
                            } else {
                                dir = currentDirectory.getAbsolutePath();
                            }
                        }
                        if (dir != null) {
                            File file = new File(dir, path);
                            ActionPanel result = ActionPanel.openDocument(file.getAbsolutePath(), -1, options, null, line, column, endLine, endColumn, time, charset, lineNumberMode);
                            if (result != null) {
                                return result;
                            }
                        }
                    }
                    lineStart = lineEnd + 1;
                }
            }
            // The current directory is tried with the canonical path, only if no search-path line
            // already stood for it.
            if (currentDirectory != null && !foundRelatively) {
                File file = new File(currentDirectory, path);
                String absolutePath = FileUtil.canonicalPathOf(file);
                ActionPanel result = ActionPanel.openDocument(absolutePath, -1, options, null, line, column, endLine, endColumn, time, charset, lineNumberMode);
                if (result != null) {
                    return result;
                }
            }
            // Last resort: the path is passed as given with bit 4096 added, turning 8198 into
            // 12294.
            options |= 4096; 
            return ActionPanel.openDocument(path, -1, options, null, line, column, endLine, endColumn, time, charset, lineNumberMode);
        }
    }

    /**
     * Same order of tries as locateWithOptions, but each candidate is looked up through
     * ActionPanel.findNodeByFile instead of opened, ending with findByRelativePath.
     */
    public static ActionPanel locateSource(String path, File currentDirectory, Project jar) {
        if ("".length() > 0 && path.startsWith("") && path.endsWith("")) {
            return ActionPanel.getByPath(path);
        }
        File file = new File(path);
        if (file.isAbsolute()) {
            return ActionPanel.findNodeByFile(file);
        }
        if (jar != null) {
            String inPackaged = findInSearchPaths(path, jar);
            if (inPackaged != null) {
                return ActionPanel.findNodeByFile(new File(inPackaged));
            }
        }
        Preferences prefs = Preferences.getUserPrefs();
        String searchPaths = prefs.getStringValue(89);
        boolean foundRelatively = false;
        if (searchPaths != null && searchPaths.length() > 0) {
            // try each line of the search path setting
            int lineStart = 0;
            int lineEnd = 1;
            int length = searchPaths.length();
            while (lineEnd < length - 1) {
                while (lineStart < length && searchPaths.charAt(lineStart) <= ' ') {
                    lineStart++;
                }
                lineEnd = searchPaths.indexOf('\n', lineStart);
                if (lineEnd < 0) {
                    lineEnd = length;
                }
                if (lineEnd > lineStart + 1) {
                    String dir = searchPaths.substring(lineStart, lineEnd);
                    if (dir.startsWith(decodedStrings[0])) {
                        foundRelatively = true;
                        if (currentDirectory == null) {
                            dir = null;
                        } else {
                            dir = currentDirectory.getAbsolutePath();
                        }
                    }
                    if (dir != null) {
                        ActionPanel result = ActionPanel.findNodeByFile(new File(dir, path));
                        if (result != null) {
                            return result;
                        }
                    }
                }
                lineStart = lineEnd + 1;
            }
        }
        if (currentDirectory != null && !foundRelatively) {
            String absolutePath = FileUtil.canonicalPathOf(new File(currentDirectory, path));
            ActionPanel result = ActionPanel.findNodeByFile(new File(absolutePath));
            if (result != null) {
                return result;
            }
        }
        return ActionPanel.findByRelativePath(path);
    }

    /**
     * The source line (0-based) of a bytecode offset in a method of a class, read from the
     * class's class file (one of the class files of the source file absFile), or -1.
     */
    public static int resolveClassFile(String className, String methodName, int methodOffset, String absFile, String root) {
        if (absFile == null) {
            return -1;
        }
        // The part after the last dot, or the whole name when there is no dot.
        String simpleName = className.substring(className.lastIndexOf('.') + 1);
        Set classFiles = new java.util.HashSet();
        // Gathers into classFiles the files Project.collectFiles yields for absFile.
        Project.collectFiles(new File(absFile), false, false, classFiles, new Object[2], null);
        for (Iterator it = classFiles.iterator(); it.hasNext(); ) {
            File classFile = (File) it.next();
            String name = classFile.getName();
            // Matches a name that is the simple name followed directly by a dot: for Foo,
            // "Foo.class" matches but "FooBar.class" and "Foo$1.class" don't. The first match in
            // the set's iteration order is used.
            if (name.startsWith(simpleName) && name.length() > simpleName.length()
                    && name.charAt(simpleName.length()) == '.') {
                return ClassFileScanner.lookupLineNumber(classFile.getPath(), methodName, methodOffset);
            }
        }
        return -1;
    }

    /** The source file of a class, relative to a package root: its package folders and the source file name. */
    public static String toSourcePath(String className, String sourceHint) {
        int dot = className.lastIndexOf('.');
        // For "a.b.Outer$Inner" the folders are "a/b/", written with the platform separator. A
        // class with no package gets none.
        String folders = dot < 0 ? "" : className.substring(0, dot).replace('.', File.separatorChar) + File.separator;
        if (sourceHint != null) {
            return folders + sourceHint;
        }
        String outer = className.substring(dot + 1);
        int inner = outer.indexOf('$');
        // Cuts at the first '$', so "Outer$Inner" becomes "Outer". Because the test is inner > 0,
        // a name that begins with '$' is kept whole.
        if (inner > 0) {
            outer = outer.substring(0, inner);
        }
        return folders + outer + decodedStrings[1];
    }

    /**
     * Interpolation search over an ascending array. Returns the index of value if found, otherwise
     * the index of the last element below it. Returns -1 when every element is larger or the array
     * is empty.
     */
    public static int searchIndex(int[] array, int value) {
        int from = 0, to = array.length - 1;
        int index = -1;
        while (from <= to) {
            // Estimates the position from where value lies between array[from] and array[to],
            // forming the product in long. For {10,20,30,40} and 25 it probes index 1 (20), then
            // index 2 (30), and returns 1.
            index = (int)(from + (long)(to - from) * (value - array[from] + 1) / (array[to] - array[from] + 1));
            // An estimate outside the range means value is below array[from] or above array[to],
            // so the answer is immediate.
            if (index < from) {
                return from - 1;
            } else if (index > to) {
                return to;
            }
            int probe = array[index];
            if (probe < value) {
                from = index + 1;
            } else if (probe > value) {
                to = index - 1;
            } else {
                return index;
            }
        }
        return from - 1;
    }

    /**
     * Static switch, initially true; none of the lookup methods in this class read it.
     */
    public static void setEnabled(boolean enabled) {
        SourceLocator.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * A NUL becomes the index-2 text. Characters above 127, and newlines when escapeNewlines is
     * set, become their lowercase hex code zero-padded to four digits, so U+00E9 becomes 00e9.
     * Other characters are copied.
     */
    public static String escape(String input, boolean escapeNewlines) {
        StringBuilder builder = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (ch == 0) {
                builder.append(decodedStrings[2]);
            } else if (ch > 127 || (escapeNewlines && ch == '\n')) {
                builder.append("");
                String sequence = Integer.toHexString(ch);
                int padding = 4 - sequence.length();
                for (int j = 0; j < padding; j++) {
                    builder.append('0');
                }
                builder.append(sequence);
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    /**
     * Reads input from start to end, treating char 0 as a marker. Marker plus NUL gives a NUL,
     * marker plus four hex digits gives that character, and a marker at the very end is dropped.
     */
    public static String unescape(String input, int start, int end) {
        StringBuilder builder = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            if (input.charAt(i) != 0) {
                builder.append(input.charAt(i));
            } else {
                i++;
                if (i >= end) {
                    break;
                } else if (input.charAt(i) == 0) {
                    builder.append('\0');
                } else {
                    // With fewer than four characters left, the marker and the next character are
                    // dropped and the rest is copied. Invalid hex drops the four characters
                    // silently.
                    if (i + 4 <= end) {
                        try {
                            builder.append((char)Integer.parseInt(input.substring(i, i + 4), 16));
                        } catch (NumberFormatException ignored) {
                        }
                        // Together with the loop's increment, this moves past all four digits.
                        i += 3;
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Only paths ending in the source suffix are matched. The project's source files are tried
     * before its test files, and the first match wins.
     */
    private static String findInSearchPaths(String path, Project jar) {
        if (!path.endsWith(decodedStrings[1])) {
            return null;
        }
        Iterator<File> iterator = ((Set<File>) jar.getSourceFiles()).iterator();
        while (iterator.hasNext()) {
            String result = matchSearchPath(iterator.next(), path);
            if (result != null) {
                return result;
            }
        }
        iterator = ((Set<File>) jar.getTestFiles()).iterator();
        while (iterator.hasNext()) {
            String result = matchSearchPath(iterator.next(), path);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    private static String matchSearchPath(File file, String jarPath) {
        if (!file.getName().endsWith(decodedStrings[1])) {
            return null;
        }
        // The package root is read from the file using its detected charset; a file with no root
        // found is skipped.
        String packageRoot = SourceFileUtil.packageRootOf(file, ActionPanel.detectCharset(file));
        if (packageRoot == null) {
            return null;
        }
        String candidate = packageRoot + File.separator + jarPath;
        // Counts as found only when the package root plus the path names this same file: root /src
        // and path p give /src/p, which must equal the file.
        if (new File(candidate).equals(file)) {
            return candidate;
        }
        return null;
    }

    private static char[] toXorChars(String raw) {
        char[] chars = raw.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 100);
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by its position modulo 5 (45, 15, 115, 113,
     * 100 in turn), then returns the interned string.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                chars[i] = (char)(chars[i] ^ 45);
                break;
            case 1:
                chars[i] = (char)(chars[i] ^ 15);
                break;
            case 2:
                chars[i] = (char)(chars[i] ^ 115);
                break;
            case 3:
                chars[i] = (char)(chars[i] ^ 113);
                break;
            default:
                chars[i] = (char)(chars[i] ^ 100);
            }
        }
        return new String(chars).intern();
    }
}
