/*
 * Toggle button whose tool tip text and action command are worked out from its selected state at
 * the moment they are read, not stored when the state changes. Each of the four results comes from
 * a fixed slot in a static label table.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

import solsavo.ResizableIcon;

/**
 * A toggle button whose tool tip text and action command depend on its
 * selected state.
 *
 */
class SelectableToggleButton extends ToggleButton {

   /**
    * Slots 0 and 1 hold the tool tips for selected and unselected, and slots 2 and 3 hold the
    * action commands for unselected and selected.
    */
   private static String[] labels =
                     new String[] {xorDecode(xorChars("")),
                        xorDecode(xorChars("")),
                        xorDecode(xorChars("")), xorDecode(xorChars(""))};

   SelectableToggleButton(ResizableIcon defaultIcon,
            ResizableIcon pressedIcon, String buttonText, String actionCommand,
            Component component) {
      super(defaultIcon, pressedIcon, buttonText, actionCommand,
         component);
   }

   @Override
   public String getToolTipText(MouseEvent event) {
      // The mouse event is not used. The text depends only on whether the button is selected.
      if (isSelected()) {
         return labels[0];
      } else {
         return labels[1];
      }
   }

   @Override
   public String getActionCommand() {
      // Checked on every call, so the command follows the current state without any listener
      // updating it.
      if (isSelected() == false) {
         return labels[2];
      } else {
         return labels[3];
      }
   }

   // decodes the string constants
   private static char[] xorChars(String val) {
      char[] chars = val.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= '\u007D';
      }

      return chars;
   }

   private static String xorDecode(char[] xorChars) {
      for (int index = 0, len = xorChars.length; index < len; index++) {
         int key;
         switch (index % 5) {
            case 0:
               key = 71;
               break;
            case 1:
               key = 47;
               break;
            case 2:
               key = 89;
               break;
            case 3:
               key = 112;
               break;
            default:
               key = 125;
               break;
         }
         xorChars[index] ^= (char)key;
      }

      return new String(xorChars).intern();
   }
}
