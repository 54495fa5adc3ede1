/*
 * A cached entry that wraps an already known TypedValue. computeValue hands that value back
 * without evaluating anything, and the constructor flag decides whether it is cacheable.
 */
package unnamed;

public class ProxyValueNode extends TypedCachedEntry {

  @Override
  public TypedValue computeValue() throws EvaluationException {
    return value;
  }

  @Override
  public boolean computeCacheable() {
    return flag2;
  }

  protected ProxyValueNode(ExpressionEvaluator2 evaluator, TypedValue value, TokenRange range, boolean flag1) {
    super(evaluator, range);
    this.evaluator = evaluator;
    this.value = value;
    this.flag2 = flag1;
    // The type is read from value right away, so value must not be null.
    setType(this.value.getType());
  }

  private TypedValue value;
  private boolean flag2;

  final ExpressionEvaluator2 evaluator;
}
