package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** -------------------------------------------------------------------------
 * File filter that accepts directories and the files with one extension.
 */

public class ExtensionFileFilter extends FileFilter
{
   /** The extension, with its dot. */
   private String extension;

   /** Description shown in the chooser. */
   private String description;

   /** Constructs a filter.
     * @param extension  the extension of the accepted files
     * @param description  the text shown for the filter
     */
   public ExtensionFileFilter(String extension, String description)
   {  this.extension = extension;
      // The extension is kept as given and is matched against the end of the file name.
      this.description = description;
   }

   /**
    * Directories always pass so the user can browse. The match ignores case, so ".java" accepts
    * "Main.JAVA". An empty extension accepts directories only.
    */
   @Override
   public boolean accept(File f)
   {  return FileCheck.isDirectory(f)
          || !extension.isEmpty() && StringUtils.endsWithIgnoreCase(f.getName(), extension);
   }

   @Override
   public String getDescription()
   {  return description;
   }

   /** Returns the extension given to a file name that has none. */
   public String getDefaultExtension()
   {  return extension;
   }
}
