/*
 * Text field that always installs undo/redo support and sets the given string as its accessible
 * name. The name-only constructor also stores a property on the document, but only when the
 * document is a PlainDocument. updateUI binds the undo/redo keys again each time the look and feel
 * installs a new UI delegate.
 */
package unnamed;

import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A class used to create JTextFields that have an accessibility name associated
 * with them. This text field also comes with undo/redo functionality installed.
 *
 */
public class NamedTextField extends JTextField {

   /**
    * The key of the document property set by the name-only constructor.
    */
   private static String documentKey = xorDecode(xorChars(""));

   public NamedTextField(String name) {
      super();

      Document doc = getDocument();
      if (doc instanceof PlainDocument) {
         // The value comes from AwtSwingUtils.getSourceVersion(). The other constructors never set
         // this property.
         doc.putProperty(documentKey, AwtSwingUtils.getSourceVersion());
      }

      AwtSwingUtils
            .installUndoRedo(this);
      getAccessibleContext().setAccessibleName(name);
   }

   /**
    * Unlike the name-only constructor, this one and the two below leave the document unchanged.
    */
   public NamedTextField(int columns, String name) {
      super(columns);
      AwtSwingUtils
            .installUndoRedo(this);
      getAccessibleContext().setAccessibleName(name);
   }

   public NamedTextField(String content, String name) {
      super(content);
      AwtSwingUtils
            .installUndoRedo(this);
      getAccessibleContext().setAccessibleName(name);
   }

   public NamedTextField(String content, int columns, String name) {
      super(content, columns);
      AwtSwingUtils
            .installUndoRedo(this);
      getAccessibleContext().setAccessibleName(name);
   }

   @Override
   public void updateUI() {
      // Replacing the UI delegate can reset key bindings, so the undo/redo keys are bound again
      // afterwards.
      super.updateUI();

      AwtSwingUtils
            .bindUndoRedoKeys(this);
   }

   // decodes the string constants
   private static char[] xorChars(String val) {
      char[] chars = val.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 'z';
      }

      return chars;
   }

   private static String xorDecode(char[] xorChars) {
      for (int index = 0, len = xorChars.length; index < len; index++) {
         int key;
         switch (index % 5) {
            case 0:
               key = 39;
               break;
            case 1:
               key = 89;
               break;
            case 2:
               key = 3;
               break;
            case 3:
               key = 13;
               break;
            default:
               key = 122;
               break;
         }
         xorChars[index] ^= (char)key;
      }

      return new String(xorChars).intern();
   }
}
