/*
 * A placeholder JDI Value that pairs a display text with an optional object reference. Both type
 * and virtualMachine return null, so callers can rely only on its text and reference.
 */
package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

public class WrappedValue implements Value {
   private String description;
   private ObjectReference reference;

   public WrappedValue(String text, ObjectReference reference) {
      // The text is wrapped in parentheses once, here. For example, "x" is stored and shown as
      // "(x)".
      this.description = "(" + text + ")";
      this.reference = reference;
   }

   /**
    * No type is reported, so callers needing a Type must handle null.
    */
   public Type type() {
      return null;
   }

   public VirtualMachine virtualMachine() {
      return null;
   }

   @Override
   public String toString() {
      return this.description;
   }

   public String getDescription() {
      return this.description;
   }

   public ObjectReference getReference() {
      return this.reference;
   }
}
