/*
 * Builds a ReferenceExpression from an IndexedStatement, using its location and the target's text
 * read from the evaluator's source characters.
 */
package unnamed;

class ReferenceConverter implements EventSlot {
   final ExpressionEvaluator outer;

   ReferenceConverter(ExpressionEvaluator evaluator) {
      this.outer = evaluator;
   }

   public DelegatingNode buildNode(EvalOptions node, ExpressionEvaluator evaluator) throws ExpressionException, EvaluationException {
      IndexedStatement statement = (IndexedStatement)node;
      NameExpression target = statement.getTarget();
      // A statement without a target gives a null name.
      String name = target == null ? null : target.getText(this.outer.sourceChars);
      return new ReferenceExpression(this.outer, statement.getLocation(), name, node);
   }
}
