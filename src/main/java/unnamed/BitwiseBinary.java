/*
 * Compiles and evaluates a shift operator on int or long operands whose values are JDI Values. The
 * constructor fixes the result type: for an assignment it is the left operand's type, otherwise
 * the integral promotion of it. evaluate reads the left value, through a resolved setter when the
 * inherited inverted flag is set. It then shifts that value by the right operand's int value and,
 * in the inverted case, casts the result and stores it back. The operator is identified by
 * comparing it with two decoded strings.
 */
package unnamed;

import com.sun.jdi.Value;

class BitwiseBinary extends BinaryExpression
{
	final ExpressionEvaluator	evaluator;
	/**
	 * Index 1 selects left shift, index 0 signed right shift, and any other operator gives
	 * unsigned right shift.
	 */
	private static String[]	encodedStrings	= new String[]{ xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ) };
	
	BitwiseBinary( ExpressionEvaluator evaluator, Evaluator left, Evaluator right, String operator, Node3 node, boolean assignment )
	{
		super( evaluator, left, right, operator, node, assignment );
		this.evaluator = evaluator;
		if ( assignment )
		{
			setType( left.getType() );
		}
		else
		{
			setType( ExpressionEvaluator.integralPromotion( evaluator, left.getType() ) );
		}
	}

	@Override
	public Operand evaluate() throws InvalidValueException, EvaluationException
	{
		ValueSetter valueSetter;
		Operand leftOperand;
		if ( this.inverted )
		{
			// The left side must be a VariableBase. Its setter is resolved once, so the read and
			// the later write use the same target.
			valueSetter = ( (VariableBase) this.left ).resolveTarget( true );
			leftOperand = valueSetter.getOperand();
		}
		else
		{
			valueSetter = null;
			leftOperand = this.left.getResult();
		}
		CharHandler leftValue = ExpressionEvaluator.toNumericOperand( this.evaluator, leftOperand );
		// The shift distance is narrowed to int whatever the right operand's type. Java keeps only
		// its low 5 bits for int and low 6 bits for long, so shifting an int by 33 shifts it by 1.
		int shiftCount = IntValueNode.intValueOf( ExpressionEvaluator.toNumericOperand( this.evaluator, this.right.getResult() ).toPrimitiveNode() );
		CharHandler resultValue;
		// After numeric conversion the left value must be an IntValueNode or a
		// LongPrimitiveValue2, because the else branch casts to the latter.
		if ( leftValue instanceof IntValueNode )
		{
			int leftIntValue = IntValueNode.intValueOf( (IntValueNode) leftValue );
			if ( this.operator.equals( encodedStrings[1] ) )
			{
				resultValue = new IntValueNode( this.evaluator, leftIntValue << shiftCount );
			}
			else if ( this.operator.equals( encodedStrings[0] ) )
			{
				resultValue = new IntValueNode( this.evaluator, leftIntValue >> shiftCount );
			}
			else
			{
				// Example: -8 >>> 28 on an int gives 15, since the sign bits shift in as zeros.
				resultValue = new IntValueNode( this.evaluator, leftIntValue >>> shiftCount );
			}
		}
		else
		{
			long leftLongValue = LongPrimitiveValue2.longValueOf( (LongPrimitiveValue2) leftValue );
			if ( this.operator.equals( encodedStrings[1] ) )
			{
				resultValue = new LongPrimitiveValue2( this.evaluator, leftLongValue << shiftCount );
			}
			else if ( this.operator.equals( encodedStrings[0] ) )
			{
				resultValue = new LongPrimitiveValue2( this.evaluator, leftLongValue >> shiftCount );
			}
			else
			{
				resultValue = new LongPrimitiveValue2( this.evaluator, leftLongValue >>> shiftCount );
			}
		}
		if ( this.inverted )
		{
			// Compound assignment: store the shifted value back into the target
			Value javaPrimitiveValue = this.evaluator.castToPrimitive( resultValue, getType() ).getValue();
			valueSetter.setValue( javaPrimitiveValue );
			return ExpressionEvaluator.wrapValue( this.evaluator, javaPrimitiveValue, getType() );
		}
		return resultValue;
	}
	
	/**
	 * A single-character input is XORed with 111 here, and longer inputs are returned unchanged.
	 */
	private static char[] toXorChars( String text )
	{
		char[] xorChars = text.toCharArray();
		if ( xorChars.length == 1 )
		{
			xorChars[0] ^= 111;
		}
		return xorChars;
	}

	// Reverses the position-dependent XOR applied to the stored string constants
	private static String xorDecode( char[] encodedChars )
	{
		// The key is chosen by position modulo 5, so it repeats every five characters.
		for ( int xorInt = 0, length = encodedChars.length; xorInt < length; xorInt++ )
		{
			char xorChar = encodedChars[xorInt];
			int key;
			switch ( xorInt % 5 )
			{
				case 0:
					key = 124;
					break;
				case 1:
					key = 36;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 111;
					break;
			}
			xorChar = (char) ( xorChar ^ key );
			encodedChars[xorInt] = xorChar;
		}
		return ( new String( encodedChars ) ).intern();
	}

}
