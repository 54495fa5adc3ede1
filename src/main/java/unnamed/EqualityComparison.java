/*
 * Evaluates an equality-style comparison between two operand results. Both results must be
 * ClassObjectInfo2. When both hold a wrapped value, the two are compared through the evaluator's
 * safeEquals; otherwise they are compared by reference identity. The operator string decides
 * whether that outcome is returned as it is or inverted, and the answer comes back as a
 * BooleanMirror.
 */
package unnamed;

final class EqualityComparison extends BinaryExpression {
   final ExpressionEvaluator outer;

   /**
    * The node's type is fixed at construction to the primitive type the evaluator resolves for
    * strings[1].
    */
   private EqualityComparison(ExpressionEvaluator evaluator, ExpressionValue left, ExpressionValue right, String operator, EvalOptions node) {
      super(evaluator, left, right, operator, node, false);
      this.outer = evaluator;
      this.setType(evaluator.getPrimitiveType(strings[1]));
   }

   @Override
   public ValueMirror evaluate() throws InvalidValueException, EvaluationException {
      ClassObjectInfo2 leftInfo = (ClassObjectInfo2)this.left.getResult();
      ClassObjectInfo2 rightInfo = (ClassObjectInfo2)this.right.getResult();
      // safeEquals is used only when both sides are non-null; with one or both null the == test
      // applies, so two nulls compare as equal.
      if (ClassObjectInfo2._access$200(leftInfo) != null && ClassObjectInfo2._access$200(rightInfo) != null) {
         // Comparing the outcome with the operator test flips it: an equal pair with an operator
         // matching strings[0] gives true, and with any other operator gives false.
         BooleanMirror result = new BooleanMirror(this.outer, this.outer.safeEquals(ClassObjectInfo2._access$200(leftInfo), ClassObjectInfo2._access$200(rightInfo)) == this.operator.equals(strings[0]));
         return result;
      } else {
         BooleanMirror result = new BooleanMirror(this.outer, ClassObjectInfo2._access$200(leftInfo) == ClassObjectInfo2._access$200(rightInfo) == this.operator.equals(strings[0]));
         return result;
      }
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 31);
      }

      return chars;
   }

   // XORs each character with a five-value repeating key
   private static String decode(char[] chars) {
      char[] buffer = chars;
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         buffer[index] = (char)(buffer[index] ^ (
            index % 5 == 0 ? 13 : (index % 5 == 1 ? 23 : (index % 5 == 2 ? 106 : (index % 5 == 3 ? 25 : 31)))
         ));
      }

      return (new String(buffer)).intern();
   }

   private static String[] strings = new String[]{decode(toChars("")), decode(toChars(""))};
}
