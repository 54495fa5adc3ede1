/*
 * Reacts to choices in a ModeComboBox by setting its mode. One entry opens a ColorPicker seeded
 * with the current colour and stores the picked colour. Three other entries set mode to 0, 2 or 1.
 * The owner is repainted afterwards. The owner's adjusting flag suppresses handling while the
 * listener itself changes the selection.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorChoiceListener implements ActionListener {
   final ModeComboBox owner;
   private static String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

   ColorChoiceListener(ModeComboBox owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      // setSelectedItem(null) below fires this listener again, and adjusting is true during that
      // call, so the nested event does nothing.
      if (!this.owner.adjusting) {
         Object selected = this.owner.getSelectedItem();
         if (strings[0].equals(selected)) {
            // Only the low 24 bits of mode seed the picker, e.g. mode 0xFF336699 gives Color
            // 0x336699.
            Color chosen = ColorPicker.showDialog(this.owner, strings[3], new Color(this.owner.mode & 16777215));
            if (chosen != null) {
               // OR-ing in 0xff000000 forces a full alpha byte, making the stored int negative, so
               // a picked colour can never equal the modes 0, 1 or 2.
               this.owner.mode = chosen.getRGB() | 0xff000000;
            }

            // On Java 6 or later the selection is reset to null under the adjusting flag, so no
            // mode change results from it.
            if (ModeComboBox.JAVA6_OR_LATER) {
               this.owner.adjusting = true;
               this.owner.setSelectedItem(null);
               this.owner.adjusting = false;
            }
         } else if (strings[4].equals(selected)) {
            this.owner.mode = 0;
         } else if (strings[1].equals(selected)) {
            this.owner.mode = 2;
         } else if (strings[2].equals(selected)) {
            this.owner.mode = 1;
         }

         // Repaint happens for every unguarded event, including a selection that matches no entry.
         this.owner.repaint();
      }
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         // Only one-character literals get this extra XOR with 26.
         chars[0] = (char)(chars[0] ^ 26);
      }

      return chars;
   }

   // XOR-decodes an obfuscated string literal with a repeating five-value key
   private static String xorDecode(char[] chars) {
      int length = chars.length;

      // Keys by i % 5 are 126, 92, 96, 52, 26.
      for(int i = 0; length > i; ++i) {
         int key;
         switch (i % 5) {
            case 0:
               key = 126;
               break;
            case 1:
               key = 92;
               break;
            case 2:
               key = 96;
               break;
            case 3:
               key = 52;
               break;
            default:
               key = 26;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
