package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

/**
 * Binary operation on two operands. When the flag given at construction is
 * set, the result is stored back into the left operand and the expression
 * takes the left operand's type.
 */
public abstract class CombinedValueField extends AbstractCompoundCondition {
  final ExpressionEvaluator2 evaluator;

  protected CombinedValueField(
      ExpressionEvaluator2 evaluator,
      TypedCachedEntry leftOperand,
      TokenRange op,
      TypedCachedEntry rightOperand, String name, TokenRange span, boolean postfix) {
    super(evaluator, leftOperand, rightOperand, name, span, postfix);
    this.evaluator = evaluator;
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
    if (postfix) {
      setter = ((ExpressionSource)left).resolveValue(true);
      source = setter.delegate;
    }
    else {
      setter = null;
      source = left.evaluate();
    }
    TypedValue sourceRval = ExpressionEvaluator2.
        getUnboxedValue(evaluator,source);
    final TypedValue constantRval =
        ExpressionEvaluator2.getUnboxedValue(
            evaluator,right.evaluate());
    final TypedValue result = ExpressionEvaluator2.applyBinaryOperator(
        evaluator, sourceRval, constantRval, name);
    if (!postfix) return result;
    Value value = evaluator.
        coerceValue(result, getType()).getValue();
    setter.setValue2(value);
     return ExpressionEvaluator2.wrapValue
        (evaluator, value, getType());
  }
}
