package unnamed;

abstract class ValueNode
    implements Marker2 {
  final ExpressionEvaluator evaluator;

  private ValueNode(ExpressionEvaluator param) {
    evaluator = param;
  }

  ValueNode(ExpressionEvaluator param,
            CallbackInfo listener) {
    this(param);
  }
}
