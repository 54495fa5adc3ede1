/*
 * Builds a string-valued expression node from options that must be a ModeledLaneItem. The node
 * carries the item's name and, when the item has a declaration model, that model formatted against
 * the evaluator's source chars.
 */
package unnamed;

class ValueNodeFactory
    implements EventSlot {
  final ExpressionEvaluator evaluator;

  ValueNodeFactory(ExpressionEvaluator param) {
    evaluator = param;
  }

  public EvalResult buildNode(EvalOptions options,
                              ExpressionEvaluator exprEvaluator)
      throws ExpressionException, EvaluationException {
    ModeledLaneItem modeledOpts = (ModeledLaneItem) options;
    Declaration declModel = modeledOpts.getModel();
    // With no model, the source text passed on is null and no error is raised.
    String sourceText = declModel == null ?
        (String) null : declModel.format(evaluator.sourceChars);
    return new StringValueExpression(evaluator, modeledOpts.getName(),
                                     sourceText, options);
  }
}
