/*
 * Copies a Declaration's start and end and reports them to a NodeVisitor2 as one range.
 */
package unnamed;

public class PointAdapter extends AbstractIntPair {

	public PointAdapter(Declaration decl) {
		super(decl.getStart(), decl.getEnd());
	}

	public void visit(NodeVisitor2 visitor) {
		visitor.onRangeStarted(getStart(), getEnd());
	}

	public void visit(Object o) {
		visit((NodeVisitor2) o);
	}
}
