package unnamed;

import java.awt.Component;
import java.io.File;

/** Asks the user for a file or directory on behalf of the file system
  * model of the file browser.
  * @see FileChooserHelper
  */
public interface SettingsModel
{
   /** Shows a chooser and returns the file chosen, or null if canceled.
     * @param parent  component the chooser is shown over
     * @param title  text added to the chooser's title
     * @param kind  {@link FileKind#DIRECTORY} to choose a directory
     */
   File choose(Component parent, String title, FileKind kind);
}
