/*
 * Builds a node from a delegating syntax node by compiling its inner expression to an operand,
 * then creating a new-instance node from that operand, its owner and the node. The evaluator held
 * since construction does both steps; the parameter is only passed to compileExpression.
 */
package unnamed;

class FieldAccessEvaluator
	implements NodeBuilder
{
	FieldAccessEvaluator(ExpressionEvaluator evaluator)
		throws EvaluationException,
		ExpressionException
	{
		this.evaluator = evaluator;
	}

	public DelegatingNode buildNode(Node3 node, ExpressionEvaluator evaluator)
		throws ExpressionException,
			EvaluationException
	{
		DelegatingNode2 delegatingNode = (DelegatingNode2)node;
		ExpressionNode expr = delegatingNode.getInner();
		OwnerNode observer = delegatingNode.getOwner();
		Operand obj = this.evaluator.compileExpression(expr, evaluator);
		DelegatingNode result = this.evaluator.createNewInstance(obj, observer, node);
		return result;
	}

final ExpressionEvaluator evaluator;
}
