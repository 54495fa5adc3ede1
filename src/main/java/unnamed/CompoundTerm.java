package unnamed;

/**
 * A binary operation: its left operand, the operator and its right operand.
 */
public class CompoundTerm extends ExpressionNode {
	private ExpressionNode left;
	private ExpressionNode right;

	public CompoundTerm(ExpressionNode left, Declaration operator, ExpressionNode right) {
		// The node spans from the left operand's start to the right operand's end.
		super(left.getStart(), right.getEnd());
		this.left = left;
		this.right = right;
	}

	public void visit(NodeVisitor2 visitor) {
		// The left operand is visited before the right.
		left.visit(visitor);
		right.visit(visitor);
	}
}
