package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickAdapter extends MouseAdapter {
   final ToolbarPanel panel;
   private static String command = decodeString(decodeChars(""));

   DoubleClickAdapter(ToolbarPanel dialog) {
      panel = dialog;
   }

   @Override
   public void mouseClicked(MouseEvent event) {
      // Requires exactly two clicks, so single clicks do nothing and neither does the third click
      // of a fast triple click (count 3).
      if (event.getClickCount() == 2) {
         panel.handleButton(command);
      }

   }

   private static char[] decodeChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 122;
      }

      return chars;
   }

   private static String decodeString(char[] chars) {
      int length = chars.length;
      char[] result = chars;

      for (int index = 0; length > index; ++index) {
         result[index] = (char)(result[index] ^ (index % 5 == 0 ? 106 : (index % 5 == 1 ? 31 : (index % 5 == 2 ? 20 : (index % 5 == 3 ? 125 : 122)))));
      }

      return (new String(result)).intern();
   }
}
