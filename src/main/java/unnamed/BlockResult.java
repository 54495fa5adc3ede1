package unnamed;

/**
 * How a statement completed abruptly (the evaluator's twin of ScopedRobComponent): a break or
 * continue (NamedReference, with its label) or a return (NamedValueHolder). This class stood as
 * the piece ValueNode.2 under the name of the variables-tree node.
 */
abstract class BlockResult
    implements Marker2 {
  final ExpressionEvaluator evaluator;

  private BlockResult(ExpressionEvaluator param) {
    evaluator = param;
  }

  /**
   * The listener only selects this constructor; it is not kept.
   */
  BlockResult(ExpressionEvaluator param,
            CallbackInfo listener) {
    this(param);
  }
}
