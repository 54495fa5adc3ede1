/*
 * Holds one field entry for display: its name, its text, an int type code, its value and a cast
 * type.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Value;

public class BasicFieldData implements PresentationElement.FieldInfo {
   private String name;
   private int type;
   private String text;
   private Value value;
   private String castType;
   private boolean nullFlag;

   public BasicFieldData (String name, String text, int type, Value value, String castType) {
      this.name  = name;
      this.text  = text;
      this.type  = type;
      this.value = value;
      this.castType = castType;
      // Computed once here: a missing Value reference counts as null just like a Value whose
      // isNull is true. A later change to the value is not reflected.
      nullFlag  = (this.value == null || this.value.isNull());
   }

   public String getName() {
      return name;
   }

   public String getText() {
      return text;
   }

   public int getType() {
      return type;
   }

   public boolean isNull() {
      return nullFlag;
   }
   
   public Value getValue() {
      return value;
   }

   public String getCastType() {
      return castType;
   }
}
