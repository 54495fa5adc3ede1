package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.zip.ZipFile;

/** Handles the tool bar and menus of an {@link ArchiveViewer}: open an
  * archive, extract entries, close the archive, close the window, and the
  * sort orders.
  */
class ArchiveViewerListener implements ActionListener
{
   final ArchiveViewer viewer;

   ArchiveViewerListener(ArchiveViewer viewer)
   {  this.viewer = viewer;
   }

   /**
    * Sort modes are matched first, by their toString text, so a mode whose text equals a menu text
    * takes that command.
    */
   public void actionPerformed(ActionEvent event)
   {  String command = event.getActionCommand();
      SortMode[] modes = SortMode.values();
      for (int i = 0; i < modes.length; i++)
         if (command.equals(modes[i].toString()))
         {  ArchiveViewer.setSortOrder(viewer, modes[i]);
            return;
         }

      // Entries 4 and 5 of texts both open the file dialog; 12 clears the archive; 8 only hides
      // the window. Any other command does nothing.
      if (command.equals(ArchiveViewer.texts[5])
          || command.equals(ArchiveViewer.texts[4]))
         viewer.showOpenDialog();
      else if (command.equals(ArchiveViewer.texts[13]))
         viewer.showDirectoryChooser();
      else if (command.equals(ArchiveViewer.texts[12]))
         ArchiveViewer.setArchive(viewer, (File)null, (ZipFile)null);
      else if (command.equals(ArchiveViewer.texts[8]))
         viewer.setVisible(false);
   }
}
