package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

/** Opens the archive approved in the open chooser of an {@link ArchiveViewer}. */
class OpenChooserListener implements ActionListener
{
   final ArchiveViewer viewer;

   OpenChooserListener(ArchiveViewer viewer)
   {  this.viewer = viewer;
   }

   public void actionPerformed(ActionEvent event)
   {  if (JFileChooser.APPROVE_SELECTION.equals(event.getActionCommand()))
         viewer.extractSelected();
   }
}
