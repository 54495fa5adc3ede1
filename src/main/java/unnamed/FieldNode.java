/*
 * Expression node that holds a body, two declarations and a negation flag; visiting it hands the
 * visitor only to the body.
 */
package unnamed;

public class FieldNode extends ExpressionNode {
	private ExpressionNode body;
	private Declaration lhs;
	private Declaration rhs;
	private boolean negated;

	public FieldNode(int current, ExpressionNode body, Declaration start, Declaration end, boolean neg, int length) {
		super(current, length);
		this.body = body;
		this.lhs = start;
		this.rhs = end;
		this.negated = neg;
	}// FieldNode

	@Override
	public void visit(NodeVisitor2 trav) {
		// Only the body is traversed, not lhs or rhs; a null body throws NullPointerException.
		body.visit(trav);
	}

	public ExpressionNode getBody() {
		return this.body;
	}

	public Declaration getLhs() {
		return this.lhs;
	}

	public Declaration getRhs() {
		return this.rhs;
	}

	public boolean isNegated() {
		return this.negated;
	}

	/**
	 * Reports the same flag as isNegated.
	 */
	@Override
	public boolean isInverted() {
		return this.negated;
	}

	/**
	 * Untyped entry point that casts to NodeVisitor2, so any other kind of visitor throws
	 * ClassCastException.
	 */
	@Override
	public void visit(Object trav) {
		NodeVisitor2 c = (NodeVisitor2) trav;
		this.visit(c);
	}
}// class FieldNode
