/*
 * Holds one option's fixed description (a character code, name, label, kind character, order and
 * index) together with its current value, which starts as the default passed to the constructor.
 * The two value methods form an XML write/read pair over DOM elements, but here both throw
 * InternalError, so only a type that overrides them can store or load a value. Their error texts
 * come from a static table built once when the class loads.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class BaseOption {

   BaseOption(char code, String name, String label, char kind, int order, int index, Object defaultValue) {

      this.code = code;
      this.name = name;
      this.label = label;
      this.kind = kind;
      this.order = order;
      this.index = index;
      value = defaultValue;
   }

   /**
    * Calling this on a plain BaseOption always throws InternalError; nothing is written to the
    * document.
    */
   public void writeValue(Document doc, Element container, Object value) {

      throw new InternalError(strings[1]);
   }

   /**
    * Like writeValue, this always throws InternalError here and never reads from the element.
    */
   public Object readValue(Element rootElement) throws XmlException {

      throw new InternalError(strings[0]);
   }

   private static char[] decodeChars(String encoded) {

      char[] chars = encoded.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x51;
      }
      return chars;
   }

   private static String decodeString(char[] chars) {

      for (int i = 0, j = chars.length; i < j; i++) {
         switch (i % 5) {
            case 0:
               chars[i] ^= 0x6b;
               break;
            case 1:
               chars[i] ^= 0x03;
               break;
            case 2:
               chars[i] ^= 0x19;
               break;
            case 3:
               chars[i] ^= 0x25;
               break;
            default:
               chars[i] ^= 0x51;
               break;
         }
      }
      return new String(chars).intern();
   }

   private static String strings[] = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
   };
   public char code;
   public String name;
   public String label;
   /**
    * Public and mutable; it holds the constructor's default until something assigns a new value.
    */
   public Object value;
   public char kind;
   public int order;
   public int index;

}
