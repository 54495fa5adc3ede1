/*
 * Toolbar button whose tooltip switches between two fixed strings according to the owner's
 * autoStepEnabled flag. The strings are decoded once when the class loads, and the flag is read
 * afresh on each tooltip request, so nothing needs to update the button when the flag changes.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.Icon;

class HelpAwareButton extends ToolbarButton {
   final ActionController owner;
   private static String[] toolTips = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};

   HelpAwareButton(ActionController owner, String text, String command, Icon icon, int mnemonic) {
      super(text, command, icon, mnemonic);
      this.owner = owner;
   }

   @Override
   public String getToolTipText(MouseEvent event) {
      // Shows the second string while auto-step is on and the first otherwise.
      return this.owner.autoStepEnabled ? toolTips[1] : toolTips[0];
   }

   @Override
   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
   }

   private static char[] decodeChars(String input) {
      char[] chars = input.toCharArray();
      // For one-character input, this XOR with 86 and the index-0 key of 86 in decodeString
      // cancel, so that character comes out unchanged.
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 86);
      }

      return chars;
   }

   // Decodes a string with a repeating five-key XOR.
   private static String decodeString(char[] chars) {
      int len = chars.length;

      for(int i = 0; len > i; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 86;
            break;
         case 1:
            key = 13;
            break;
         case 2:
            key = 90;
            break;
         case 3:
            key = 35;
            break;
         default:
            key = 86;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
