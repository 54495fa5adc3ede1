package unnamed;

public final class CharTokenNode
    extends Expression2 {
  private char appendedChar;
  private Expression2 operand;
  final ObjectReferenceType owner;

  private CharTokenNode(ObjectReferenceType param,
                        Expression2 expr,
                        char param3,
                        ErrorContext3 errorContext) {
    this.owner = param;
    super(param, errorContext);
    this.operand = expr;
    appendedChar = param3;
    setType(this.owner.typeNameOf(operand.getType()));
  }

  @Override
  public ValueHolder2 computeValue()
      throws EvalException {
    ValueHolder2 valueHolder = this.owner.getUnboxedValue(operand.getValue());
    ( (PrimitiveValue2) valueHolder).acceptChar(appendedChar);
    return valueHolder;
  }

  @Override
  public boolean computeCacheable() {
    return operand.isCacheable();
  }

  CharTokenNode(ObjectReferenceType param, Expression2 param2, char param3,
                ErrorContext3 param4, ConstructorInfo param5) {
    this(param, param2, param3, param4);
  }
}
