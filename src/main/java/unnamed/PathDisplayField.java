package unnamed;

import java.awt.event.MouseEvent;
import java.io.File;

/** Field below a file chooser showing the path of its current directory;
  * its tool tip gives the whole path when the field is too narrow for it.
  */
class PathDisplayField extends NamedTextField
{
   final FileChooserDialog chooser;

   PathDisplayField(FileChooserDialog chooser, String name)
   {  super(name);
      this.chooser = chooser;
   }

   @Override
   public String getToolTipText(MouseEvent event)
   {  File dir = chooser.getCurrentDirectory();
      // There is no tip when there is no directory, or when the whole text fits the field's width.
      if (dir == null
          || getFontMetrics(getFont()).stringWidth(getText()) <= getWidth())
         return null;
      // The tip is the directory's own path, not the field's text.
      return dir.getAbsolutePath();
   }
}
