package unnamed;

import java.awt.Component;
import java.util.Comparator;

class ComponentOrderComparator implements Comparator {
   public int compare(Object first, Object second) {
      return compareComponents((Component)first, (Component)second);
   }

   public int compareComponents(Component first, Component second) {
      // Both arguments must be DragComponent; if either is not, the method throws instead of
      // returning an order.
      if (!(first instanceof DragComponent) || !(second instanceof DragComponent)) {
         throw new InternalError(errorText);
      } else {
         EditorPanel2 firstPanel = DragComponent.getTab((DragComponent)first);
         EditorPanel2 secondPanel = DragComponent.getTab((DragComponent)second);
         int firstOrder = firstPanel.getIndex();
         int secondOrder = secondPanel.getIndex();
         // Uses < and > instead of subtraction, so extreme indexes cannot overflow. For example,
         // indexes 2 and 5 give -1, and equal indexes give 0.
         if (firstOrder < secondOrder) {
            return -1;
         } else if (firstOrder > secondOrder) {
            return 1;
         } else {
            int result = 0;
            return result;
         }
      }
   }
   /**
    * Built when the class loads by the XOR helpers below; it is used only as the InternalError
    * message.
    */
   private static String errorText = decodeString(decodeChars(""));

   private static char[] decodeChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 70;
      }

      return chars;
   }

   private static String decodeString(char[] chars) {
      int length = chars.length;
      char[] result = chars;

      for (int index = 0; length > index; ++index) {
         result[index] = (char)(result[index] ^ (index % 5 == 0 ? 13 : (index % 5 == 1 ? 105 : (index % 5 == 2 ? 49 : (index % 5 == 3 ? 43 : 70)))));
      }

      return (new String(result)).intern();
   }
}
