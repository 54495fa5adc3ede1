/*
 * Evaluates a boolean operator whose two operands are always both read, unwrapped to booleans and
 * combined into a new boolean value. When shared is set, the left side is resolved to a setter
 * first, so the result can be coerced to this node's type, written back and returned wrapped in
 * that type.
 */
package unnamed;

import com.sun.jdi.Value;

/**
 * &, | and ^ on two booleans; both sides are evaluated. As a compound assignment (&=, |=, ^=)
 * the result is stored back into the left side.
 */
public class BooleanLogicOp extends AbstractCompoundCondition {
    final ExpressionEvaluator2 evaluator;

    BooleanLogicOp(ExpressionEvaluator2 evaluator, TypedCachedEntry left, TokenRange leftRange,
            TypedCachedEntry right, String operator, TokenRange range, boolean compound, FieldFinder marker) {
        super(evaluator, left, right, operator, range, compound);
        this.evaluator = evaluator;
        // A compound form takes the left side's type, so a Boolean variable keeps that type;
        // otherwise the type is the VM's primitive boolean.
        setType(compound ? left.getType() : evaluator.vm.mirrorOf(false).type());
    }

    public TypedValue computeValue() throws EvaluationException {
        ValueSetter2 setter = null;
        TypedValue leftValue;
        if (shared) {
            setter = ((ExpressionSource)left).resolveChild(true);
            leftValue = setter.delegate;
        } else {
            leftValue = left.getValue();
        }
        boolean a = TypedValue2.isTrue((TypedValue2)evaluator.unwrapOperand(leftValue));
        boolean b = TypedValue2.isTrue((TypedValue2)evaluator.unwrapOperand(right.getValue()));
        boolean result;
        // Only the first character is tested, so "&=" picks AND, "|=" picks OR, and any other
        // operator, such as "^" or "^=", falls through to XOR.
        if (operator.charAt(0) == '&') {
            result = a & b;
        } else if (operator.charAt(0) == '|') {
            result = a | b;
        } else {
            result = a ^ b;
        }
        TypedValue value = new TypedValue2(evaluator, result);
        if (!shared) {
            return value;
        }
        Value mirror = evaluator.coerceValue(value, getType()).getValue();
        setter.setValue2(mirror);
        return evaluator.wrapValue(mirror, getType());
    }
}
