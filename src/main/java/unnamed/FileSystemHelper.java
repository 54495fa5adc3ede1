/*
 * Wraps the platform FileSystemView in static helpers that answer questions about files, drives
 * and roots. Most helpers return false, null or a plain java.io.File fallback when the view throws
 * NullPointerException. A static initializer sets all the shared state once: the view, two flags
 * read from system properties, and an optional reflective method used by resolveFile.
 * getTypeDescription feeds isComputer, isDriveType and isNetworkType, which compare its result
 * with fixed entries of encodedStrings.
 */
package unnamed;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

public final class FileSystemHelper {
    private static FileSystemView fileSystemView;
    /**
     * True only when a system property starts with a fixed prefix and OsDetector also reports
     * Windows.
     */
    private static boolean isWindows;
    /**
     * When true, getTypeDescription returns null for missing files without asking the view.
     */
    private static boolean checkExists;
    /**
     * Stays null if the class or method is not found, or cannot be made accessible; resolveFile
     * then returns its input unchanged.
     */
    private static Method fileObjectMethod;
    /**
     * Positions matter: 0 is used by isDriveType, 1 is the name suffix in getDisplayName, 2 is
     * used by isComputer and 3 by isNetworkType.
     */
    private static String[] encodedStrings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    /**
     * The private constructor prevents instances; only static members are used.
     */
    private FileSystemHelper() {
    }

    public static boolean isFileSystemRoot(File dir) {
        try {
            return FileSystemHelper.fileSystemView.isFileSystemRoot(dir);
        }
        catch (NullPointerException e) {
            return false;
        }
    }

    public static boolean isDrive(File drive) {
        try {
            return FileSystemHelper.fileSystemView.isDrive(drive);
        }
        catch (NullPointerException e) {
            return false;
        }
    }

    public static boolean isFileSystem(File f) {
        try {
            return FileSystemHelper.fileSystemView.isFileSystem(f);
        }
        catch (NullPointerException e) {
            return false;
        }
    }

    public static boolean isFloppyDrive(File drive) {
        try {
            return FileSystemHelper.fileSystemView.isFloppyDrive(drive);
        }
        catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Accepts a file either when the view marks it as a computer node or when its type description
     * equals encodedStrings[2]. A null description fails that equals test.
     */
    public static boolean isComputer(File f) {
        try {
            if (FileSystemHelper.fileSystemView.isComputerNode(f)) {
                return true;
            }
            return FileSystemHelper.encodedStrings[2].equals(FileSystemHelper.getTypeDescription(f));
        }
        catch (NullPointerException e) {
            return false;
        }
    }

    public static boolean isRootDirectory(File dir) {
        try {
            return FileSystemHelper.fileSystemView.isRoot(dir);
        }
        catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * A null description, from a missing file or a failure in the view, gives false because equals
     * is called on the constant.
     */
    public static boolean isDriveType(File f) {
        return FileSystemHelper.encodedStrings[0].equals(FileSystemHelper.getTypeDescription(f));
    }

    public static boolean isNetworkType(File f) {
        return FileSystemHelper.encodedStrings[3].equals(FileSystemHelper.getTypeDescription(f));
    }

    /**
     * Returns null in two cases: checkExists is set and the file is missing, or the view throws
     * NullPointerException.
     */
    public static String getTypeDescription(File f) {
        if (checkExists && !f.exists()) {
            return null;
        }
        try {
            return fileSystemView.getSystemTypeDescription(f);
        }
        catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * When isWindows is set, a file whose name ends with encodedStrings[1] (case ignored) and
     * whose parent is a file-system root is shown by its bare name instead of the view's display
     * name. A file with no parent skips this shortcut. If the view throws, the bare name is used
     * as well.
     */
    public static String getDisplayName(File f) {
        if (FileSystemHelper.isWindows && StringUtils.endsWithIgnoreCase(f.getName(), FileSystemHelper.encodedStrings[1])) {
            File parentDir = f.getParentFile();
            if (parentDir != null && FileSystemHelper.isFileSystemRoot(parentDir)) {
                return f.getName();
            }
        }
        try {
            return FileSystemHelper.fileSystemView.getSystemDisplayName(f);
        }
        catch (NullPointerException e) {
            return f.getName();
        }
    }

    /**
     * Falls back to File.getParentFile only when the view throws NullPointerException.
     */
    public static File getParentFolder(File f) {
        try {
            return fileSystemView.getParentDirectory(f);
        }
        catch (NullPointerException e) {
            return f.getParentFile();
        }
    }

    /**
     * Appends the view's listing of parent to dest and reports whether it did so. A null array or
     * a NullPointerException returns false without adding anything. useFileHiding is passed on to
     * the view unchanged.
     */
    public static boolean addFiles(File parent, boolean useFileHiding, List dest) {
        try {
            File[] files = FileSystemHelper.fileSystemView.getFiles(parent, useFileHiding);
            if (files == null) {
                return false;
            }
            dest.addAll(Arrays.asList(files));
            return true;
        }
        catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * There are three outcomes. With no reflective method, dir comes back as is. With
     * forceToAbsolute set and dir a file-system root, the view builds a new File from the absolute
     * path. Otherwise the method is invoked through ClassLoaderUtil with dir as its only argument,
     * and its result is used only if it is a File.
     */
    public static File resolveFile(File dir, boolean forceToAbsolute) {
        if (fileObjectMethod == null) {
            return dir;
        }
        if (forceToAbsolute && FileSystemHelper.isFileSystemRoot(dir)) {
            return fileSystemView.createFileObject(dir.getAbsolutePath());
        }
        Object absDir = ClassLoaderUtil.invokeMethod(fileObjectMethod, null, null, new Object[]{dir});
        if (absDir instanceof File) {
            return (File)absDir;
        }
        return dir;
    }

    public static File[] getRoots() {
        return fileSystemView.getRoots();
    }

    /**
     * Only a one-character input gets an extra XOR before decode; other lengths pass through
     * unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        // The key cycles every five positions, and the same keys applied twice restore the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Every helper uses this single view, fetched once.
        fileSystemView = FileSystemView.getFileSystemView();
        // Both conditions must hold, so a matching property on a non-Windows system leaves the
        // flag false.
        isWindows = System.getProperties().getProperty(decode(toChars("")), "").startsWith(decode(toChars(""))) && OsDetector.isWindows();
        checkExists = System.getProperties().getProperty(decode(toChars("")), "").startsWith(decode(toChars("")));
        // A null class leaves fileObjectMethod null, and resolveFile then does nothing.
        Class cls = ClassLoaderUtil.loadClass(decode(toChars("")), null);
        if (cls != null) {
            FileSystemHelper.fileObjectMethod = ClassLoaderUtil.findMethod(cls, decode(toChars("")), null, new Class[]{File.class});
            // A method that cannot be made accessible is dropped, so resolveFile never invokes it.
            if (FileSystemHelper.fileObjectMethod != null && !AccessChecker.makeAccessible(FileSystemHelper.fileObjectMethod)) {
                FileSystemHelper.fileObjectMethod = null;
            }
        }
    }
}
