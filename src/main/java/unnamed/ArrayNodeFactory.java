/*
 * Builds an instance-value node: buildNode treats its options as a NameNode2 and hands that node's
 * value and visibility flag, with the options, to the stored evaluator's createInstanceValue.
 */
package unnamed;

class ArrayNodeFactory
    implements EventSlot {
  final ExpressionEvaluator evaluator;

  ArrayNodeFactory(ExpressionEvaluator param)
      throws EvaluationException, ExpressionException {
    evaluator = param;
  }

  public EvalResult buildNode(EvalOptions options,
                              ExpressionEvaluator exprEvaluator)
      throws ExpressionException, EvaluationException {
    // Options of any other type fail here with a ClassCastException.
    NameNode2 node = (NameNode2) options;
    return evaluator.createInstanceValue(node.getValue(), node.isVisible(),
                                         options);
  }
}
