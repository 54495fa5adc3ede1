package unnamed;

/**
 * An expression of the syntax tree that ScriptParser builds: it spans the source from its first
 * to its last character and hands the visitor the structures inside it.
 */
public abstract class ExpressionNode extends AbstractIntPair {

	public ExpressionNode(int start, int end) {
		super(start, end);
	}

	public abstract void visit(NodeVisitor2 visitor);

	public void visit(Object visitor) {
		visit((NodeVisitor2) visitor);
	}
}
