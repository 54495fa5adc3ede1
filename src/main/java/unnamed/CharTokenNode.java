/*
 * Cached expression node that unboxes its operand's value and feeds one stored char into it
 * through acceptChar. Its type is the primitive form of the operand's type, and it is cacheable
 * exactly when the operand is.
 */
package unnamed;

public final class CharTokenNode
    extends TypedCachedEntry {
  private char appendedChar;
  private TypedCachedEntry operand;
  final ExpressionEvaluator2 owner;

  private CharTokenNode(ExpressionEvaluator2 param,
                        TypedCachedEntry expr,
                        char param3,
                        TokenRange errorContext) {
    super(param, errorContext);
    this.owner = param;
    this.operand = expr;
    appendedChar = param3;
    setType(this.owner.toPrimitiveType(operand.getType()));
  }

  @Override
  public TypedValue computeValue()
      throws EvaluationException {
    // The unboxed holder is changed by acceptChar and then returned as the result. The cast
    // assumes the holder is a PrimitiveValue2.
    TypedValue valueHolder = this.owner.getUnboxedValue(operand.getValue());
    ( (PrimitiveValue2) valueHolder).acceptChar(appendedChar);
    return valueHolder;
  }

  @Override
  public boolean computeCacheable() {
    return operand.isCacheable();
  }

  CharTokenNode(ExpressionEvaluator2 param, TypedCachedEntry param2, char param3,
                TokenRange param4, FieldFinder param5) {
    // The FieldFinder argument is not used.
    this(param, param2, param3, param4);
  }
}
