/*
 * Compiles a LoopNode statement into a DelegatingNode. The body becomes a condition that must be
 * boolean, and the alternative is compiled as a statement. Each entry of the optional updates list
 * becomes a FilterPair of an optional boolean condition and a compiled statement. A condition that
 * is not boolean raises a type error naming its type, always with the same decoded message string.
 * Compilation stops at the first error.
 */
package unnamed;

import com.sun.jdi.Type;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MethodInvocationEvaluator implements NodeBuilder
{
	final ExpressionEvaluator evaluator;

	/**
	 * The single decoded message string passed to every type error this builder raises.
	 */
	private static String	encodedStrings	= xorDecode(toXorChars(""));
	
	MethodInvocationEvaluator( ExpressionEvaluator evaluator ) throws EvaluationException, ExpressionException
	{
		this.evaluator = evaluator;
	}

	public CompiledStatement buildNode( Node3 statement, ExpressionEvaluator scope )
		throws ExpressionException, EvaluationException
	{
		// The statement must be a LoopNode, so any other Node3 fails the cast.
		LoopNode loopNode = (LoopNode) statement;
		// The condition is checked before anything else is compiled, so a non-boolean condition
		// such as an int sum is reported before any error in the statements.
		Evaluator condition = this.evaluator.compileExpression( loopNode.getBody(), scope );
		Type conditionType = condition.getType();
		if ( !ExpressionEvaluator.isBooleanType( this.evaluator, conditionType ) )
		{
			throw ExpressionEvaluator.newTypeError( this.evaluator, ExpressionEvaluator.getTypeName( this.evaluator, conditionType ), MethodInvocationEvaluator.encodedStrings, condition );
		}
		AbstractFilter statementFilter = this.evaluator.compileStatement( loopNode.getAlternative(), scope );
		List paintPairs = loopNode.getUpdates();
		List filterPairs = null;
		// When there are no updates, filterPairs stays null and reaches DelegatingNode as null
		// rather than as an empty list.
		if ( paintPairs != null )
		{
			filterPairs = new ArrayList<Object>();
			for ( Iterator iterator = paintPairs.iterator(); iterator.hasNext(); )
			{
				PaintNode paintPair = (PaintNode) iterator.next();
				ExpressionNode paintSource = paintPair.getFillSource();
				// A missing condition leaves the entry without a checked expression
				Evaluator paint = paintSource == null ? null : this.evaluator.compileExpression( paintSource, scope );
				if ( paint != null )
				{
					Type paintType = paint.getType();
					if ( !ExpressionEvaluator.isBooleanType( this.evaluator, paintType ) )
					{
						throw ExpressionEvaluator.newTypeError( this.evaluator, ExpressionEvaluator.getTypeName( this.evaluator, paintType ), MethodInvocationEvaluator.encodedStrings, paint );
					}
				}
				// The stroke source is compiled even when the entry has no condition, so a
				// FilterPair can hold a null evaluator with a real filter.
				AbstractFilter paintFilter = this.evaluator.compileStatement( paintPair.getStrokeSource(), scope );
				filterPairs.add( new FilterPair( paint, paintFilter ) );
			}
		}
		return new DelegatingNode( this.evaluator, loopNode.getLabel(), condition, statementFilter, filterPairs, statement, null );
	}


	/**
	 * A single-character input is XORed with 39, and longer inputs are returned unchanged.
	 */
	private static char[] toXorChars( String text )
	{
		char[] xorChars = text.toCharArray();
		if ( xorChars.length == 1 )
		{
			xorChars[0] ^= 39;
		}
		return xorChars;
	}

	// Reverses the position-dependent XOR applied to the stored string constants
	private static String xorDecode( char[] encodedChars )
	{
		// The key is chosen by position modulo 5, and the decoded string is interned.
		for ( int xorInt = 0, length = encodedChars.length; xorInt < length; xorInt++ )
		{
			char xorChar = encodedChars[xorInt];
			int key;
			switch ( xorInt % 5 )
			{
				case 0:
					key = 1;
					break;
				case 1:
					key = 102;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 82;
					break;
				default:
					key = 39;
					break;
			}
			xorChar = (char) ( xorChar ^ key );
			encodedChars[xorInt] = xorChar;
		}
		return ( new String( encodedChars ) ).intern();
	}
}
