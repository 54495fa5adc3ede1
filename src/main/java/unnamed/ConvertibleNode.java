/*
 * Range node that visits its optional inner expression, then reports its own start, length and a
 * flag to the visitor.
 */
package unnamed;

public class ConvertibleNode extends AbstractRange {
	private ExpressionNode inner;

	public ConvertibleNode(int end, ExpressionNode inner, int index) {
		super(end, index);
		this.inner = inner;
	}

	@Override
	public void visitBody(NodeVisitor2 trav) {
		if (inner != null) {
			inner.visit(trav);
		}
		// The flag is true for a block or compound inner node, comes from isConditional for a
		// ConditionalNode2, and is false otherwise, including when inner is null.
		boolean cond = false;
		if (inner instanceof BlockNode || inner instanceof CompoundNode) {
			cond = true;
		} else if (inner instanceof ConditionalNode2) {
			cond = ((ConditionalNode2) inner).isConditional();
		}
		trav.visitRange(this.getCurrentStart(), this.getLength(), cond);
	}

	public ExpressionNode getInner() {
		return this.inner;
	}
}
