package unnamed;

import java.awt.Component;
import java.io.File;

/** Hears what the user does in a {@link FileBrowserPanel}. */
public interface FileChooserListener3
{
   /** The panel lists another directory. */
   void directoryChanged(File dir);

   /** A file was opened by a double click or Enter. */
   void fileActivated(File file);

   /** Files were selected. */
   void filesSelected(File[] files);

   /** A context menu is asked for over the given files. */
   void filesPopup(File[] files, Component component, int x, int y);
}
