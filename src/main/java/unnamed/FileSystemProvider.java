/*
 * Adapts the application's file helpers to a file-chooser facade; most methods delegate straight
 * to FileSystemHelper, IndexedFileStore, IconFactory or the shared PathAliasRegistry. It also
 * builds, on first use, the settings model and the list of type filters, and orders per-file entry
 * lists by length and, for single entries, by value. getDetails appends strings that the static
 * initialiser decodes when the class loads.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class FileSystemProvider implements FileSystemFacade {
    private static PathAliasRegistry localizer;
    private SettingsModel settings;
    private List icons;
    /**
     * Each string passes through decodeChars and then decodeString; index 0 is appended for files
     * open as text and index 1 for files in an open project.
     */
    private static String[] decodedStrings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};

    static {
        localizer = PathAliasRegistry.getInstance();
    }

    public String getDetails(File f) {
        String str = "";
        if (WindowManager.isFileOpenAsText(f)) {
            str = str + decodedStrings[0];
        }
        if (Project.isOpen(f)) {
            str = str + decodedStrings[1];
        }
        return str;
    }

    public SettingsModel getSettings() {
        // Created on the first call and reused afterwards.
        if (settings == null) {
            settings = new FileChooserHelper();
        }
        return settings;
    }

    public List getFilters() {
        if (this.icons == null) {
            this.icons = new ArrayList();
            // Two special options with types -1 and -2 come first, then one per type index
            // reported by KeyCodes, except index 7.
            int typeCount = KeyCodes.typeCount();
            this.icons.add(Option.ofType(-1));
            this.icons.add(Option.ofType(-2));
            for (int i = 0; i < typeCount; i++) {
                if (i != 7) {
                    this.icons.add(Option.ofType(i));
                }
            }
        }
        return this.icons;
    }

    public List listEntries(File f) {
        return IndexedFileStore.lookupList(FileUtil.parentPath(f), getDisplayName(f));
    }

    public String getDisplayName(File f) {
        return FileSystemHelper.getDisplayName(f);
    }

    public File getParent(File f) {
        return FileSystemHelper.getParentFolder(f);
    }

    public boolean isRoot(File f) {
        return FileSystemHelper.isRootDirectory(f);
    }

    public boolean isNavigable(File f) {
        return FileSystemHelper.isFileSystemRoot(f);
    }

    public boolean isPlainPath(File f) {
        return FileSystemHelper.isFileSystem(f);
    }

    public boolean isVirtual(File f) {
        return FileSystemHelper.isDrive(f);
    }

    public boolean listChildren(File f, List l) {
        return FileSystemHelper.addFiles(f, false, l);
    }

    public File[] getExtraRoots() {
        return FileSystemHelper.getRoots();
    }

    public File resolveVirtual(File file, boolean b) {
        return FileSystemHelper.resolveFile(file, b);
    }

    /**
     * A null list sorts after any list; otherwise shorter lists come first. Values are compared
     * only when both hold exactly one entry, so [3] against [5] gives -1, while equal-length lists
     * of other sizes, and two nulls, give 0.
     */
    public int compareLists(List a, List b) {
        int la;
        int lb;
        if (a == null && b != null) {
            return 1;
        }
        if (b == null && a != null) {
            return -1;
        }
        if (a != null && b != null) {
            la = a.size();
            lb = b.size();
            if (la < lb) {
                return -1;
            }
            if (la > lb) {
                return 1;
            }
            if (la == 1 && lb == 1) {
                // Single entries are cast to Integer, so any other type throws ClassCastException.
                int va = (Integer) a.get(0);
                int vb = (Integer) b.get(0);
                if (va < vb) {
                    return -1;
                }
                if (va > vb) {
                    return 1;
                }
            }
        }
        return 0;
    }

    public Icon getIcon(File file, int size) {
        return IconFactory.forFile(file, size);
    }

    /**
     * Both path conversions go through the PathAliasRegistry singleton obtained in the static
     * initialiser.
     */
    public String toLocationPath(String s) {
        return localizer.compressPath(s);
    }

    public String parseLocation(String s) {
        return localizer.expandPath(s);
    }

    /**
     * Clears IndexedFileStore's list cache; the filters and settings built here are kept.
     */
    public void refresh() {
        IndexedFileStore.clearListCache();
    }

    public int compare(Object first, Object second) {
        return this.compareLists((List) first, (List) second);
    }

    public Object loadContent(File f) {
        return this.listEntries(f);
    }

    /**
     * Only a one-character array is changed, by XOR with 13; longer or empty arrays go to
     * decodeString untouched.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            int n = 0;
            chars[n] = (char) ((int) chars[n] ^ 13);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        // XORs each character with a key cycling by position modulo 5 through 116, 42, 24, 100,
        // 13; index 7, for example, uses 24.
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 3: {
                    key = 100;
                    break;
                }
                case 4: {
                    key = 13;
                    break;
                }
                case 2: {
                    key = 24;
                    break;
                }
                case 1: {
                    key = 42;
                    break;
                }
                default: {
                    key = 116;
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
