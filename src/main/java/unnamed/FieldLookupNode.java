/*
 * A variable node bound to a name that is looked up in the evaluator's variable scope each time it
 * is resolved. Results are never cached, and it reports itself as not available.
 */
package unnamed;

import com.sun.jdi.Type;

final class FieldLookupNode extends VariableBase {
   final ExpressionEvaluator evaluator;
   /**
    * Built at class load and used only in the errors raised by resolveTarget.
    */
   private static String[] messages = new String[]{
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))
   };

   /**
    * The type is set once here. resolveTarget later wraps the looked-up value to this type.
    */
   private FieldLookupNode(ExpressionEvaluator evaluator, Type type, String name, Node3 node) {
      super(evaluator, name, node);
      this.evaluator = evaluator;
      this.setType(type);
   }

   @Override
   public boolean isAvailable() {
      return false;
   }

   @Override
   public ValueSetter resolveTarget(boolean evaluate) throws EvalException2, ConfigParseException {
      AssignmentStep step = new AssignmentStep(this.evaluator, super.label);
      if (evaluate) {
         TypedValue3 variable = this.evaluator.variableScope.findVariable(super.label);
         // A variable holding a VoidValue2 is rejected with a lookup error that embeds the label
         // between messages[3] and messages[2].
         if (variable != null && variable.getValue() instanceof VoidValue2) {
            throw new EvalException2(this.evaluator, this.evaluator.newLookupError(messages[1], messages[3] + super.label + messages[2]));
         }

         // This check comes after the VoidValue2 test, so a missing name raises
         // ConfigParseException rather than EvalException2.
         if (variable == null) {
            throw new ConfigParseException(messages[0]);
         }

         step.assignValue(this.evaluator.wrapValue(variable.getValue(), this.getType()));
      }

      return step;
   }

   @Override
   public boolean computeCacheable() {
      // Not cacheable, so each evaluation repeats the scope lookup.
      return false;
   }

   /**
    * The marker is unused. It only separates this constructor from the private one.
    */
   FieldLookupNode(ExpressionEvaluator evaluator, Type type, String name, Node3 node, Marker marker) {
      this(evaluator, type, name, node);
   }

   /**
    * Only single-character inputs are XORed with 66 first.
    */
   private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 66;
      }

      return chars;
   }

   /**
    * Keys cycle 52, 119, 121, 113, 66 by index mod 5. The array is changed in place and the result
    * is interned.
    */
   private static String xorDecode(char[] chars) {
      char[] buffer;
      int length = (buffer = chars).length;

      for(int i = 0; i < length; ++i) {
         char c = buffer[i];
         int index = i;

         int key;
         switch(i % 5) {
         case 0:
            key = 52;
            break;
         case 1:
            key = 119;
            break;
         case 2:
            key = 121;
            break;
         case 3:
            key = 113;
            break;
         default:
            key = 66;
         }

         buffer[index] = (char)(c ^ key);
      }

      return (new String(buffer)).intern();
   }
}
