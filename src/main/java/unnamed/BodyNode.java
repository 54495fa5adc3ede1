package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * A block: the statements between its braces.
 */
public class BodyNode extends AbstractIntPair {
	private Declaration open;
	private List statements;
	private Declaration close;

	public BodyNode(Declaration open, List statements, Declaration close) {
		super(open.getStart(), close.getEnd());
		this.open = open;
		this.statements = statements;
		this.close = close;
	}

	public void visit(NodeVisitor2 visitor) {
		for (Iterator it = statements.iterator(); it.hasNext();) {
			((AbstractRange) it.next()).visit(visitor);
		}
	}

	public Declaration getOpen() {
		return open;
	}

	public List getStatements() {
		return statements;
	}

	public Declaration getClose() {
		return close;
	}
}
