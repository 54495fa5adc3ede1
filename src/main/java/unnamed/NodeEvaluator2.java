/*
 * buildNode casts its input to ArrayAccessNode, and any other Node3 throws ClassCastException. It
 * compiles both operands against the evaluator passed in, then lets the evaluator stored at
 * construction combine them with the node's token.
 */
package unnamed;

class NodeEvaluator2 implements NodeBuilder
{
	final ExpressionEvaluator evaluator;

	NodeEvaluator2(ExpressionEvaluator expressionevaluator) throws ConfigParseException, CompileException
	{
		evaluator = expressionevaluator;
	}

	public DelegatingNode buildNode(Node3 node3, ExpressionEvaluator expressionevaluator) throws CompileException, ConfigParseException
	{
		ArrayAccessNode arrayaccessnode = (ArrayAccessNode) node3;
		return evaluator.createNode(evaluator.compileOperand(arrayaccessnode.getLeft(), expressionevaluator), arrayaccessnode.getToken(), evaluator.compileOperand(arrayaccessnode.getRight(), expressionevaluator), arrayaccessnode);
	}
}
