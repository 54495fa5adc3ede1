/*
 * A binary expression whose result type either follows its first operand or is the evaluator's
 * promotion of both operands.
 */
package unnamed;

import com.sun.jdi.Type;

final class NumericBinary extends BinaryExpression2 {
   final ExpressionEvaluator evaluator;

   private NumericBinary(ExpressionEvaluator evaluator, Evaluator left, Evaluator right, String operator, Node3 node, boolean passThrough) {
      super(evaluator, left, right, operator, node, passThrough);
      this.evaluator = evaluator;
   }

   @Override
   public Type combine(Type first, Type second) {
      // With passThrough set, combining int and long yields int, the first type. Otherwise
      // promotedType decides.
      return this.passThrough ? first : this.evaluator.promotedType(first, second);
   }

   /**
    * The marker is unused. It only selects this constructor over the private one.
    */
   NumericBinary(ExpressionEvaluator evaluator, Evaluator left, Evaluator right, String operator, Node3 node, boolean passThrough, Marker marker) {
      this(evaluator, left, right, operator, node, passThrough);
   }
}
