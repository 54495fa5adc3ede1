package unnamed;

/**
 * A binary operation: its left operand, the operator and its right operand.
 */
public class CompoundTerm extends ExpressionNode {
	private ExpressionNode left;
	private Declaration operator;
	private ExpressionNode right;

	public CompoundTerm(ExpressionNode left, Declaration operator, ExpressionNode right) {
		super(left.getStart(), right.getEnd());
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public void visit(NodeVisitor2 visitor) {
		left.visit(visitor);
		right.visit(visitor);
	}

	public ExpressionNode getLeft() {
		return left;
	}

	public Declaration getOperator() {
		return operator;
	}

	public ExpressionNode getRight() {
		return right;
	}
}
