package unnamed;

/**
 * A block used as a statement; nested when it is the body of another statement (then it draws
 * no frame of its own).
 */
public class ValueNode2 extends AbstractRange {
	private BodyNode body;

	public ValueNode2(int start, BodyNode body, int end, boolean nested) {
		super(start, end);
		this.body = body;
		setFlag(nested);
	}

	public void visitBody(NodeVisitor2 visitor) {
		body.visit(visitor);
		// The body is visited first, then this block's range is reported with its nested flag.
		visitor.onFlaggedChange(getCurrentStart(), body.getStart(), getLength(), isFlag());
	}
}
