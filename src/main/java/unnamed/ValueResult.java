/*
 * Holds a reference to the TypedValue this result was derived from, alongside the evaluator passed
 * to its superclass.
 */
package unnamed;

public class ValueResult extends ScopedRobComponent {
   private TypedValue parentNode;
   final ExpressionEvaluator2 evaluator;

   public ValueResult(ExpressionEvaluator2 evaluator, TypedValue parentNode) {
      super(evaluator);
      this.evaluator = evaluator;
      this.parentNode = parentNode;
   }

   public TypedValue getParentNode() {
      return this.parentNode;
   }
}
