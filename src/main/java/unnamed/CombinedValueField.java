package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

/**
 * Binary operation on two operands. When the flag given at construction is
 * set, the result is stored back into the left operand and the expression
 * takes the left operand's type.
 */
public abstract class CombinedValueField extends AbstractCompoundCondition {

  protected CombinedValueField(
      ExpressionEvaluator2 evaluator,
      TypedCachedEntry leftOperand,
      TokenRange op,
      TypedCachedEntry rightOperand, String name, TokenRange span, boolean postfix) {
    super(evaluator, leftOperand, rightOperand, name, span, postfix);
    if (postfix)
      setType(leftOperand.getType());
    else
      setType(combineTypes(leftOperand.getType(), rightOperand.getType()));
  }

  public abstract Type combineTypes(Type argtype, Type argType2);

  @Override
  public TypedValue computeValue() throws EvaluationException {
    TypedValue source;
    ValueSetter2 setter;
    if (shared) {
      setter = ((ExpressionSource)left).resolveChild(true);
      source = setter.delegate;
    }
    else {
      setter = null;
      source = left.getValue();
    }
    TypedValue sourceRval = evaluator.
        getUnboxedValue(source);
    final TypedValue constantRval =
        evaluator.getUnboxedValue(
            right.getValue());
    final TypedValue result = evaluator.applyBinaryOperator(
        sourceRval, constantRval, operator);
    if (!shared) return result;
    Value value = evaluator.
        coerceValue(result, getType()).getValue();
    setter.setValue2(value);
     return evaluator.wrapValue
        (value, getType());
  }
}
