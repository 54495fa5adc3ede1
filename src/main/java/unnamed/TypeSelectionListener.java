package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.AbstractButton;

/** Switches an {@link ArchiveDialog} between a jar and a zip file when one
  * of its two type buttons (jar first) is chosen.
  */
class TypeSelectionListener implements ActionListener
{
   final ArchiveDialog dialog;

   TypeSelectionListener(ArchiveDialog dialog)
   {  this.dialog = dialog;
   }

   /**
    * While the dialog sets its type buttons itself (typeUpdating), the event is ignored, so
    * setArchiveType is not called back.
    */
   public void actionPerformed(ActionEvent event)
   {  if (dialog.typeUpdating)
         return;
      int index = Collections.list(dialog.typeGroup.getElements())
            .indexOf((AbstractButton)event.getSource());
      // The first button means jar; any other index, including -1 for a button not in the group,
      // means zip.
      dialog.setArchiveType(index == 0 ? ArchiveType.JAR : ArchiveType.ZIP);
   }
}
