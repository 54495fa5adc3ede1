/*
 * Evaluates a conditional node: it is evaluable only when the condition and both branches are.
 * evaluate chooses a branch from the unwrapped boolean of the condition. When the chosen operand's
 * type differs from the node's result type, a primitive result type forces a conversion. Otherwise
 * a boxed-primitive operand is boxed, and the operand is retagged with the result type.
 */
package unnamed;

import com.sun.jdi.PrimitiveType;
import com.sun.jdi.Type;

final class ConditionalExpression
	extends Evaluator
{
	@Override
	public boolean isEvaluable()
		throws EvaluationException
	{
		return condition.canEvaluate() &&
			trueBranch.canEvaluate() &&
			falseBranch.canEvaluate();
	}

	@Override
	public Operand evaluate()
		throws InvalidValueException,
			EvaluationException
	{
		BooleanValue2 cond = (BooleanValue2)evaluator.unwrapOperand(condition.getResult());
		boolean flag = BooleanValue2.booleanValue(cond);
		Operand result = flag ? trueBranch.getResult() : falseBranch.getResult();
		Type type = getResultType();
		// The types differ when exactly one is null, or when both are non-null and unequal. Equal
		// types, including both null, return the operand untouched.
		if ((Operand.getType(result) == null) != (type == null) || (Operand.getType(result) != null && !Operand.getType(result).equals(type))) {
			if (type instanceof PrimitiveType) {
				// A BoxedPrimitive goes to the conversion as it is; any other operand is unwrapped
				// first.
				Operand unwrapped = (result instanceof BoxedPrimitive) ? result : evaluator.unwrapOperand(result);
				return evaluator.convertToPrimitive(unwrapped, (PrimitiveType)type);
			}
			else {
				if (result instanceof BoxedPrimitive) {
					result = ((BoxedPrimitive)result).box();
				}
				Operand.setType(result, type);
			}
		}
		return result;
	}

	private ConditionalExpression(ExpressionEvaluator evaluator, Evaluator condition, Evaluator trueBranch, Evaluator falseBranch, Type type, Node3 node)
	{
		super(evaluator, node);
		this.evaluator = evaluator;
		this.condition = condition;
		this.trueBranch = trueBranch;
		this.falseBranch = falseBranch;
		setResultType(type);
		setResolved(true);
	}

final ExpressionEvaluator evaluator;

private Evaluator condition;
private Evaluator trueBranch;
private Evaluator falseBranch;

}
