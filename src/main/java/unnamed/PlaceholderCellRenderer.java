/*
 * Renders entries for a ModeComboBox by returning the owner's editor component for the combo's own
 * display when it shows nothing or the placeholder value, and by handing every other case to the
 * renderer of the owner's sub combo box.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

class PlaceholderCellRenderer implements ListCellRenderer {

   final ModeComboBox owner;

   PlaceholderCellRenderer(ModeComboBox owner) {

      this.owner = owner;
   }

   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

      // Swing passes index -1 when painting the selected value in the closed combo box, not a
      // popup row.
      if (index < 0) {
         // The null test comes first so equals is never needed for a missing value;
         // placeholderValue is the receiver, so a null value could not throw anyway.
         if (value == null || placeholderValue.equals(value)) {
            return owner.editorComponent;
         }
      }

      // Popup rows, and any displayed value other than null or the placeholder, use the sub
      // combo's renderer unchanged.
      return owner.subCombo.getRenderer().getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
   }

   private static char[] decodeChars(String encoded) {

      char[] chars = encoded.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x79;
      }
      return chars;
   }

   private static String decodeString(char[] chars) {

      for (int i = 0, j = chars.length; i < j; i++) {
         switch (i % 5) {
            case 0:
               chars[i] ^= 0x35;
               break;
            case 1:
               chars[i] ^= 0x7b;
               break;
            case 2:
               chars[i] ^= 0x69;
               break;
            case 3:
               chars[i] ^= 0x79;
               break;
            default:
               chars[i] ^= 0x79;
               break;
         }
      }
      return new String(chars).intern();
   }

   private static String placeholderValue = decodeString(decodeChars(""));
}
