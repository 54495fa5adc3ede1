package unnamed;

import java.io.File;
import java.util.List;

import javax.swing.Icon;

/** -------------------------------------------------------------------------
 * The file system as the {@link FileBrowserPanel} sees it: its roots,
 * names, listings and icons.
 * @see FileSystemProvider
 */

public interface FileSystemFacade
{
   /** Returns the chooser the bookmark editor browses for folders with. */
   SettingsModel getSettings();

   /** Returns the file filters offered for the listing. */
   List getFilters();

   /** Returns the name the file is shown under. */
   String getDisplayName(File f);

   /** Returns the marks shown after a file's name, such as "open". */
   String getDetails(File f);

   /** Returns the icon of a file at the given size. */
   Icon getIcon(File f, int size);

   /** Returns what is cached about a file for its list entry. */
   Object loadContent(File f);

   /** Returns the parent of a file, or null at the top. */
   File getParent(File f);

   /** Returns true if the file is a root of the file system view. */
   boolean isRoot(File f);

   /** Returns true if the file is a root that can always be listed. */
   boolean isNavigable(File f);

   /** Returns true if the file is a plain path of the file system. */
   boolean isPlainPath(File f);

   /** Returns true if the file is a drive, which may hold no medium. */
   boolean isVirtual(File f);

   /** Adds the entries of a directory to the list; false if it can't be listed. */
   boolean listChildren(File dir, List files);

   /** Returns the roots of the file system view besides the drives. */
   File[] getExtraRoots();

   /** Returns the file the view resolves a drive or root to. */
   File resolveVirtual(File f, boolean forceToAbsolute);

   /** Compares the cached contents of two entries. */
   int compare(Object first, Object second);

   /** Returns the path with known folders put in short form. */
   String toLocationPath(String path);

   /** Returns the path a short form stands for. */
   String parseLocation(String location);

   /** Drops what is cached about the files. */
   void refresh();
}
