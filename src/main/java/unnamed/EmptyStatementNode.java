package unnamed;

/**
 * An empty statement: a lone semicolon.
 */
public class EmptyStatementNode extends AbstractRange {

	public EmptyStatementNode(int start, int end) {
		super(start, end);
	}

	public void visitBody(NodeVisitor2 visitor) {
		// Reports only its own span, since an empty statement has nothing inside to visit.
		visitor.onSpanStarted(getCurrentStart(), getLength());
	}
}
