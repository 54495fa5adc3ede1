package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double click on the empty part of an {@link ArchiveViewer} shows the
  * chooser for opening an archive.
  */
class MouseClickHandler extends MouseAdapter
{
   final ArchiveViewer viewer;

   MouseClickHandler(ArchiveViewer viewer)
   {  this.viewer = viewer;
   }

   @Override
   public void mouseClicked(MouseEvent event)
   {  if (event.getClickCount() == 2)
         viewer.showOpenDialog();
   }
}
