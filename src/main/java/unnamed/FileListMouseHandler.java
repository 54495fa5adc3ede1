package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.SwingUtilities;

/** Mouse handling of the file list of a {@link FileBrowserPanel}: a double
  * click enters a folder or opens a file, a click reports the selection,
  * and the popup trigger asks for the context menu.
  */
class FileListMouseHandler extends MouseAdapter
{
   final FileBrowserPanel panel;

   FileListMouseHandler(FileBrowserPanel panel)
   {  this.panel = panel;
   }

   /**
    * Some platforms report the popup trigger on press and others on release, so both handlers
    * check it.
    */
   @Override
   public void mousePressed(MouseEvent e)
   {  if (e.isPopupTrigger())
         panel.showContextMenu(e.getX(), e.getY());
   }

   @Override
   public void mouseReleased(MouseEvent e)
   {  if (e.isPopupTrigger())
         panel.showContextMenu(e.getX(), e.getY());
   }

   @Override
   public void mouseClicked(MouseEvent e)
   {  if (!SwingUtilities.isLeftMouseButton(e))
         return;
      int index = panel.fileList.locationToIndex(e.getPoint());
      // locationToIndex gives the nearest row even for a click below the last one; the bounds
      // check ignores clicks on empty space.
      if (index < 0
          || !panel.fileList.getCellBounds(index, index).contains(e.getPoint()))
         return;
      // A double click is preceded by a single-click event, so the selection is reported before
      // activation.
      if (e.getClickCount() == 2)
      {  File file = FileListItem.getFile(
               (FileListItem)panel.fileList.getModel().getElementAt(index));
         if (FileCheck.isRealDirectory(file))
            panel.changeDirectory(file, false, false, true, true);
         else
            panel.fireFileActivated(file, true);
      }
      else if (e.getClickCount() == 1)
         panel.fireFilesSelected(panel.getSelectedEntries());
   }
}
