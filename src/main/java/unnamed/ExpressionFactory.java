/*
 * Turns a MemberAccessNode into an Assignment node. The left operand is compiled with the
 * evaluator given at construction, and its type must pass that evaluator's isAccepted check. Only
 * then is the right operand compiled in the same evaluation context. Both compiled evaluators, the
 * node's operator and the source node go into the result. The message passed with type errors is
 * built once, at class load, by the two static char helpers.
 */
package unnamed;

import com.sun.jdi.Type;

class ExpressionFactory implements NodeBuilder
{
    private static String message = decodeString(decodeChars(""));

    final ExpressionEvaluator evaluator;

	ExpressionFactory(ExpressionEvaluator expressionevaluator)
	    throws ConfigParseException, CompileException
	{
	    evaluator = expressionevaluator;
	}

    @Override
    public DelegatingNode buildNode(Node3 node3, ExpressionEvaluator expressionevaluator)
        throws CompileException, ConfigParseException
    {
        // The cast fails with ClassCastException for any other node kind, so callers must only
        // route member-access nodes here.
        MemberAccessNode memberAccessNode = (MemberAccessNode)node3;

        // Determine the expression resolving to the leftValue
        Evaluator leftEvaluator = evaluator.compileExpression(memberAccessNode.getLeft(), expressionevaluator);

        // Determine the type of the leftValue
        Type leftValueType = leftEvaluator.getType();

        // check for invalid type values
        if (!evaluator.isAcceptedType(leftValueType))
        {
            // The type check happens before the right side is compiled, so a rejected left type is
            // reported even if the right side would also fail to compile.
            throw evaluator.createTypeException(
                evaluator.getTypeDescription(leftValueType)
                , message
                , leftEvaluator);
        }

        // Compile the right hand side (rightExpression) in the current evaluation context
        Evaluator rightEvaluator = evaluator.compileExpression(memberAccessNode.getRight(), expressionevaluator);

        // Only the evaluator, operator, both operand evaluators and the source node carry data
        // here; every other argument is passed as false or null.
        return new Assignment(evaluator, memberAccessNode.getOperator(), leftEvaluator, rightEvaluator, false, null, null, false, node3, null);
    }

    /**
     * Only a one-character input is changed, by XOR with '^'; longer input comes back as its char
     * array unchanged.
     */
    private static char[] decodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= '^'; 
        return ac;
    }

    private static String decodeString(char ac[])
    {
        // Each char is XORed with a key picked by its position modulo 5, e.g. index 7 gives 7 % 5
        // = 2 and uses 'f'; the result is interned so equal texts share one instance.
        for(int i = 0, j = ac.length; i < j; i++)
            switch(i % 5)
            {
            case 0:
                ac[i] ^= ':';
                break;

            case 1:
                ac[i] ^= 's';
                break;

            case 2:
                ac[i] ^= 'f';
                break;

            case 3:
                ac[i] ^= 'h';
                break;

            default:
                ac[i] ^= '^';
                break;
            }

        return (new String(ac)).intern();
    }

}
