package unnamed;

/**
 * An expression of the syntax tree that ScriptParser builds: it spans the source from its first
 * to its last character and hands the visitor the structures inside it (a leaf has none). An
 * expression can stand where a variable initializer is expected.
 */
public abstract class ExpressionNode extends Initializer {

	/**
	 * start and end are source positions, handed to Initializer unchanged.
	 */
	public ExpressionNode(int start, int end) {
		super(start, end);
	}

	/**
	 * Does nothing by default, so a node without inner structures need not override this.
	 */
	public void visit(NodeVisitor2 visitor) {
	}

	/** Whether the expression stands for a leaf; only nodes that say so are. */
	public boolean isLeaf() {
		return false;
	}

	/** Whether the expression is the inverted form of its kind; only nodes that say so are. */
	public boolean isInverted() {
		return false;
	}
}
