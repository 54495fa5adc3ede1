package unnamed;

import java.awt.Component;
import java.util.EnumSet;

import javax.swing.JCheckBox;

/** -------------------------------------------------------------------------
 * Chooser for adding files to a project, with a choice of copying them
 * into the project's folders rather than adding them where they are, and
 * a message bar for what the last addition did.
 */

public class SourceFileChooser extends FileChooserDialog
{
   /** Asks for the chosen files to be copied into the project. */
   private JCheckBox copyBox;

   /**
    * The chooser always opens in add mode with the message bar shown.
    */
   public SourceFileChooser(Component parent)
   {  super(DialogMode.ADD, parent, "",
            EnumSet.of(ChooserOption.SHOW_MESSAGE_BAR));
      copyBox = new JCheckBox("");
      // The box starts unselected, so chosen files are added where they are unless the user ticks
      // it.
      getPanel().add(copyBox, 32793);
   }

   /** Returns true if the chosen files are to be copied into the project. */
   public boolean isCopyRequested()
   {  return copyBox.isSelected();
   }
}
