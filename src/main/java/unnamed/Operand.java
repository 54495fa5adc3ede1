package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

/**
 * Base for evaluated results that carry a JDI Type. Equality and hash code use only the wrapped
 * Value, so operands with equal values but different types are equal. Two null values are also
 * equal.
 */
abstract class Operand implements EvaluationResult
{
	private Type				type;
	final ExpressionEvaluator	evaluator;

	Operand( ExpressionEvaluator evaluator, Type type )
	{
		this.evaluator = evaluator;
		this.type = type;
	}

	public Type getType()
	{
		return this.type;
	}

	public abstract Value getValue();

	public abstract String describe() throws InvalidValueException, EvaluationException;

	@Override
	public boolean equals( Object other )
	{
		if ( !( other instanceof Operand ) )
		{
			return false;
		}
		Value value1 = getValue();
		Value value2 = ( (Operand) other ).getValue();
		return value1 == null ? value2 == null : value1.equals( value2 );
	}

	@Override
	public int hashCode()
	{
		Value value = getValue();
		return value == null ? 0 : value.hashCode();
	}

	/**
	 * These static accessors let other classes read and replace the type, and assignType returns
	 * the type it stored.
	 */
	static Type typeOf( Operand operand )
	{
		return operand.type;
	}

	static Type assignType( Operand operand, Type type )
	{
		operand.type = type;
		return type;
	}
}
