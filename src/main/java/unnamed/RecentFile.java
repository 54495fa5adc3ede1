package unnamed;

import java.io.File;

/**
 * A place where documents are kept: a folder, and the base name their file
 * names start with (null for any name). Its files are named base name,
 * an optional number, and the backup suffix.
 */
public class RecentFile
{
    private final File directory;
    private final String baseName;
    private final FileCallback callback;

    public RecentFile(File directory, String baseName, FileCallback callback)
    {
        this.directory = directory;
        this.baseName = baseName;
        this.callback = callback;
    }

    public File getDirectory()
    {
        return directory;
    }

    static File getDirectory(RecentFile r)
    {
        return r.directory;
    }

    static String getBaseName(RecentFile r)
    {
        return r.baseName;
    }

    /** The first file of this place: base name plus suffix. */
    public File getFile()
    {
        // A null base name leaves only the suffix as the file name.
        return new File(directory, (baseName == null ? "" : baseName) + FileListUtil.getBackupSuffix());
    }

    /** True when a file name has this place's form. */
    public boolean matches(String name)
    {
        String suffix = FileListUtil.getBackupSuffix();
        // Names without the backup suffix never match.
        if (!name.endsWith(suffix))
            return false;
        String stem = name.substring(0, name.length() - suffix.length());
        // With no base name, any name ending in the suffix matches.
        if (baseName == null)
            return true;
        if (!stem.startsWith(baseName))
            return false;
        // Only digits may stand between the base name and the suffix, and there may be none.
        // Example: with base "notes" and suffix S, "notes" + S and "notes12" + S match, but
        // "notes-1" + S does not.
        for (int i = baseName.length(); i < stem.length(); i++)
            if (!Character.isDigit(stem.charAt(i)))
                return false;
        return true;
    }

    /** True when the file lies in this place's folder and has its form. */
    public boolean matches(File file)
    {
        // Paths are made absolute but not canonical, so "a/../b" does not equal "b".
        File parent = file.getAbsoluteFile().getParentFile();
        // A file with no parent, such as a root, never matches.
        return parent != null && parent.equals(directory.getAbsoluteFile()) && matches(file.getName());
    }

    /** The place as shown to the user: its first file, or its folder for any name. */
    public String getDisplayName()
    {
        // With no base name the place is the whole folder, so the folder's path is shown.
        return baseName == null ? directory.getPath() : getFile().getPath();
    }

    public String toString()
    {
        return getDisplayName();
    }
}
