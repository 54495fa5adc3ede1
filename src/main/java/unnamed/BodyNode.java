/*
 * Holds a block's statements and spans from the start of its opening token to the end of its
 * closing one.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * A block: the statements between its braces.
 */
public class BodyNode extends AbstractIntPair {
	private List statements;

	public BodyNode(Declaration open, List statements, Declaration close) {
		super(open.getStart(), close.getEnd());
		this.statements = statements;
	}

	public void visit(NodeVisitor2 visitor) {
		// Visits the statements in list order, and each element must be an AbstractRange.
		for (Iterator it = statements.iterator(); it.hasNext();) {
			((AbstractRange) it.next()).visit(visitor);
		}
	}
}
