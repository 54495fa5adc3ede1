package unnamed;

/**
 * A return statement, with or without a value.
 */
public class ReturnNode extends AbstractRange {
	private ExpressionNode value;

	public ReturnNode(int start, ExpressionNode value, int end) {
		super(start, end);
		this.value = value;
	}

	public void visitBody(NodeVisitor2 visitor) {
		// The value is null for a bare return.
		if (value != null) {
			value.visit(visitor);
		}
		// The span is reported after the value has been visited.
		visitor.onSpanChanged(getCurrentStart(), getLength());
	}
}
