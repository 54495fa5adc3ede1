/*
 * Builds lists of candidate locations from a project and a file; each location is a RecentFile, a
 * directory plus a base name. It then turns such lists into the files they match, a membership
 * test, a display string or the next unused backup file. Lists are built in priority order: the
 * project's setting directory, then the project file's directory, then the file's own directory.
 * collectFiles walks a list in that order, sorts each directory listing with a shared comparator
 * and keeps only the first sighting of each file. The constants and the comparator are set once in
 * the static initializer.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FileListUtil {
    /**
     * Suffix appended to numbered names in fileFor; getExtension returns the same value.
     */
    private static final String backupSuffix;
    private static Comparator fileOrder;
    /**
     * Constants filled in by the static initializer and read by index below.
     */
    private static String[] strings;

    /**
     * Name of the project's file with everything from its last dot removed; a name with no dot is
     * returned whole.
     */
    private static String stripExtensionOf(Project project) {
        String name = project.getFile().getName();
        // 46 is the char code of '.'.
        int dot = name.lastIndexOf(46);
        if (dot >= 0) {
            name = name.substring(0, dot);
        }

        return name;
    }

    /**
     * Works like the project variant but for any file. For example, notes.tar.gz gives notes.tar,
     * and a leading-dot name such as .cfg gives an empty string.
     */
    private static String stripExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf(46);
        if (dot >= 0) {
            name = name.substring(0, dot);
        }

        return name;
    }

    /**
     * Base name used to look up data for this file. A name that does not end, ignoring case, in
     * the second constant only has its extension stripped. Otherwise the extension and the rest of
     * the name each go through two replacements, using the third and first constants, and are
     * joined with the extension first.
     */
    public static String uniqueNameFor(File file) {
        String name = file.getName();
        if (!StringUtils.endsWithIgnoreCase(name, strings[1])) {
            return stripExtension(file);
        } else {
            String extension = ActionPanel.getFileExtension(file);
            // With no extension there is nothing to reorder, so the plainly stripped name is used.
            if (extension.length() == 0) {
                return stripExtension(file);
            } else {
                extension = extension.replace("", strings[2]).replace(strings[0], "");
                String base = name.substring(0, name.lastIndexOf(46)).replace("", strings[2]).replace(strings[0], "");
                return extension + "" + base;
            }
        }
    }

    /**
     * Locations where documents for the project or for a path may be. Either argument may be null,
     * and with both null the list is empty.
     */
    public static List listDocuments(Project project, String path) {
        ArrayList result = new ArrayList();
        if (project != null) {
            // The setting directory is listed first, with a null base name; what a null name
            // matches is decided by RecentFile.
            File dir = project.getSettingDir(101);
            if (dir != null) {
                result.add(new RecentFile(dir, (String) null, (FileCallback) null));
            }

            dir = project.getFile().getParentFile();
            result.add(new RecentFile(dir, stripExtensionOf(project), (FileCallback) null));
        }

        // A path ending in the separator followed by the fifth constant adds nothing. Any other
        // path adds its parent directory with the stripped file name, unless the path has no
        // parent.
        if (path != null && !path.endsWith(File.separator + strings[4])) {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null) {
                result.add(new RecentFile(parent, stripExtension(file), (FileCallback) null));
            }
        }

        return result;
    }

    /**
     * Locations to search for data about a file within a project; the project must not be null
     * because its methods are called directly. The first two locations share the name from
     * uniqueNameFor, while the third uses the plainly stripped name.
     */
    public static List listCandidatesFor(Project project, File file) {
        ArrayList result = new ArrayList();
        File projectDir = project.getSettingDir(101);
        String baseName = uniqueNameFor(file);
        if (projectDir != null) {
            result.add(new RecentFile(projectDir, baseName, (FileCallback) null));
        }

        File parent = project.getFile().getParentFile();
        result.add(new RecentFile(parent, baseName, (FileCallback) null));
        File ownDir = file.getParentFile();
        // The file's own directory is skipped only when it equals the setting directory; it may
        // still match the project file's directory, and collectFiles drops any file seen twice.
        if (ownDir != null && !ownDir.equals(projectDir)) {
            String ownName = stripExtension(file);
            result.add(new RecentFile(ownDir, ownName, (FileCallback) null));
        }

        return result;
    }

    /**
     * Files matched by the locations, in location order and, within each directory, in the shared
     * comparator's order.
     */
    public static List collectFiles(List locations) {
        ArrayList result = new ArrayList();
        HashSet seen = new HashSet();
        Iterator it = locations.iterator();

        while (true) {
            RecentFile location;
            File[] files;
            do {
                if (!it.hasNext()) {
                    return result;
                }

                location = (RecentFile) it.next();
                // listFiles gives null for a missing or unreadable directory, so that location is
                // skipped.
                files = RecentFile.getDirectory(location).listFiles();
            } while (files == null);

            Arrays.sort(files, fileOrder);

            for (int i = 0; i < files.length; ++i) {
                File file = files[i];
                // The seen set keeps a file reachable through two locations, such as the same
                // directory listed twice, only at its first position.
                if (location.matches(file.getName()) && !seen.contains(file)) {
                    result.add(file);
                    seen.add(file);
                }
            }
        }
    }

    public static String getBackupSuffix() {
        return backupSuffix;
    }

    /**
     * Returns the same suffix as getBackupSuffix.
     */
    public static String getExtension() {
        return backupSuffix;
    }

    /**
     * Next free file for the location. This is the location's own file if it does not exist;
     * otherwise it is the base name plus a counter and the backup suffix. For example, if the file
     * and the name with 2 both exist, the name with 3 is returned.
     */
    public static File fileFor(RecentFile location) {
        File file = location.getFile();
        String baseName = RecentFile.getBaseName(location);

        // The counter starts at 2 and rises until a name is not taken.
        for (int i = 2; file.exists(); ++i) {
            file = new File(RecentFile.getDirectory(location), baseName + "" + i + backupSuffix);
        }

        return file;
    }

    public static String getDefaultBaseName() {
        return strings[3];
    }

    /**
     * True as soon as any location matches the file; an empty list gives false.
     */
    public static boolean containsFile(List locations, File file) {
        Iterator it = locations.iterator();

        RecentFile location;
        do {
            if (!it.hasNext()) {
                return false;
            }

            location = (RecentFile) it.next();
        } while (!location.matches(file));

        return true;
    }

    /**
     * Joins the locations' display names with the seventh constant between them. The sixth
     * constant goes first when there is more than one location, and an empty list gives an empty
     * string.
     */
    public static String describe(List locations) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        if (locations.size() > 1) {
            builder.append(strings[5]);
        }

        // first is cleared by the loop update after each item, so the separator goes only before
        // the second and later names.
        for (Iterator it = locations.iterator(); it.hasNext(); first = false) {
            RecentFile location = (RecentFile) it.next();
            if (!first) {
                builder.append(strings[6]);
            }

            builder.append(location.getDisplayName());
        }

        return builder.toString();
    }

    /**
     * Turns text into chars for decoding; a one-char input is first XORed with 7 and then also
     * gets xorDecode's key for position 0.
     */
    private static char[] stringToXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 7;
        }
        return chars;
    }

    /**
     * XORs each char with a key that cycles every five positions (99, 46, 78, 45, 7), then interns
     * the result.
     */
    private static String xorDecode(char[] chars) {
        int len = chars.length;

        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 99; break;
                case 1: key = 46; break;
                case 2: key = 78; break;
                case 3: key = 45; break;
                default: key = 7; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    static {
        // All constants are filled into a local array before it is published to strings, and the
        // comparator is created last.
        String[] tmp = new String[7];
        backupSuffix = xorDecode(stringToXorChars(""));
        tmp[0] = xorDecode(stringToXorChars(""));
        tmp[1] = xorDecode(stringToXorChars(""));
        tmp[2] = xorDecode(stringToXorChars(""));
        tmp[3] = xorDecode(stringToXorChars(""));
        tmp[4] = xorDecode(stringToXorChars(""));
        tmp[5] = xorDecode(stringToXorChars(""));
        tmp[6] = xorDecode(stringToXorChars(""));
        strings = tmp;
        fileOrder = new FileOrderComparator();
    }
}
