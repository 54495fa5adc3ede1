/*
 * Table cell editor that turns typed text into the column's class by calling that class's
 * single-String constructor. getTableCellEditorComponent resets state and looks up the
 * constructor. stopCellEditing builds the value and keeps the editor open with a red border when
 * construction yields null. getCellEditorValue returns the built object rather than the raw text,
 * and Object columns are treated as String.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Constructor;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.LineBorder;

class ReflectiveCellEditor extends DefaultCellEditor {
   /**
    * The constructor signature looked up for each column is a single String parameter.
    */
   private Class[] argTypes = new Class[]{String.class};
   private Constructor valueConstructor;
   /**
    * Reset to null at the start of each edit; it stays null for empty text unless the column class
    * is String.
    */
   private Object editedValue;
   private static String defaultText = xorDecode(xorChars(""));

   ReflectiveCellEditor() {
      super(new MaxHeightComponent(defaultText));
   }

   @Override
   public boolean stopCellEditing() {
      if (this.valueConstructor == null) {
         return super.stopCellEditing();
      } else {
         Object rawValue = super.getCellEditorValue();
         if (!(rawValue instanceof String)) {
            return super.stopCellEditing();
         } else {
            String text = (String)rawValue;
            // Empty text skips conversion: a String column receives "", and any other column gets
            // null as its value.
            if ("".equals(text)) {
               if (this.valueConstructor.getDeclaringClass() == String.class) {
                  this.editedValue = text;
               }

               return super.stopCellEditing();
            } else {
               // Build the value from the text; a red border marks input that could not be converted.
               this.editedValue = ClassLoaderUtil.newInstance(this.valueConstructor, null, new Object[]{text});
               if (this.editedValue == null) {
                  ((JComponent)this.getComponent()).setBorder(new LineBorder(Color.RED));
                  // Returning false keeps the edit active so the user can correct the text.
                  return false;
               } else {
                  return super.stopCellEditing();
               }
            }
         }
      }
   }

   @Override
   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      this.editedValue = null;
      ((JComponent)this.getComponent()).setBorder(new LineBorder(Color.BLACK));
      Class columnClass = table.getColumnClass(column);
      if (columnClass == Object.class) {
         columnClass = String.class;
      }

      this.valueConstructor = ClassLoaderUtil.getConstructor(columnClass, null, this.argTypes);
      // A column class without a String constructor gets no editor component.
      return this.valueConstructor == null ? null : super.getTableCellEditorComponent(table, value, isSelected, row, column);
   }

   @Override
   public Object getCellEditorValue() {
      return this.editedValue;
   }

   private static char[] xorChars(String input) {
      char[] chars = input.toCharArray();
      // A one-character input is XORed with 13 before the five-key pass in xorDecode.
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 13);
      }

      return chars;
   }

   // Decodes a string with a repeating five-key XOR.
   private static String xorDecode(char[] chars) {
      int len = chars.length;

      for(int i = 0; len > i; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 24;
            break;
         case 1:
            key = 43;
            break;
         case 2:
            key = 86;
            break;
         case 3:
            key = 44;
            break;
         default:
            key = 13;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
