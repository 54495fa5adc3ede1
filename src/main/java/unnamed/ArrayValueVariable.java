/*
 * Evaluates an array-creation expression in one of two ways. With an initializer, the evaluator
 * converts it to the declared type. Otherwise each index expression is evaluated, unboxed and
 * turned into an int length, every length is checked for being negative, and the evaluator builds
 * the array from those lengths starting at position 0. Results are never cached, the constructor
 * always sets the inherited flag to true, and isHidden reports the sticky argument.
 */
package unnamed;

import com.sun.jdi.Type;

import java.util.List;

public final class ArrayValueVariable extends TypedCachedEntry {
   /**
    * Message of the negative-length exception, computed once at class load by running prepare and
    * then unmask over the stored text.
    */
   private static String errorMessage = unmask(prepare(""));
   final ExpressionEvaluator2 evaluator;
   private List indexes;
   private ArrayInitializer arrayValue;
   private boolean sticky;

   private ArrayValueVariable(ExpressionEvaluator2 evaluator, Type type, List indexes, ArrayInitializer arrayValue, TokenRange range, boolean sticky) {
      super(evaluator, range);
      this.evaluator = evaluator;
      this.indexes = indexes;
      this.arrayValue = arrayValue;
      this.setType(type);
      this.setFlag(true);
      this.sticky = sticky;
   }

   @Override
   public boolean computeCacheable() {
      return false;
   }

   @Override
   public TypedValue computeValue() throws EvaluationException {
      if (this.arrayValue != null) {
         return this.evaluator.convertValue(this.getType(), this.arrayValue);
      }
      else {
         // One entry per index expression, in list order; for example, index expressions
         // evaluating to 2 and 3 give {2, 3}.
         int[] dimensions = new int[this.indexes.size()];

         for(int i = 0; i < this.indexes.size(); ++i) {
            TypedCachedEntry indexExpression = (TypedCachedEntry)this.indexes.get(i);
            dimensions[i] = IntConstant.intValue(this.evaluator.getUnboxedValue(indexExpression.getValue()).createIntConstant());
         }

         // Every index expression is evaluated before any length is checked, so all of them run
         // even when an earlier one is negative.
         for(int j = 0; j < dimensions.length; ++j) {
            if (dimensions[j] < 0) {
               throw new EvaluationException(this.evaluator, this.evaluator.formatMessage(errorMessage, null));
            }
         }

         return this.evaluator.buildArrayValue(this.getType(), dimensions, 0);
      }
   }

   @Override
   public boolean isHidden() {
      return this.sticky;
   }

   /**
    * The package-visible entry point; the marker argument is ignored and only selects this
    * overload over the private constructor.
    */
   ArrayValueVariable(ExpressionEvaluator2 evaluator, Type type, List indexes, ArrayInitializer arrayValue, TokenRange range, boolean sticky, FieldFinder marker) {
      this(evaluator, type, indexes, arrayValue, range, sticky);
   }

   /**
    * A one-character input has that character XORed with a fixed constant; input of any other
    * length passes through unchanged to unmask.
    */
   private static char[] prepare(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x40;
      }
      return chars;
   }

   // Reverses the rolling five-value XOR applied to the stored text.
   private static String unmask(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 48;
            break;
         case 1:
            key = 107;
            break;
         case 2:
            key = 58;
            break;
         case 3:
            key = 2;
            break;
         default:
            key = 64;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
