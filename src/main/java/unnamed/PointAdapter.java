package unnamed;

public class PointAdapter extends AbstractIntPair {

	public PointAdapter(Declaration decl) {
		super(decl.getHeight(), decl.getX());
	}

	public void apply(NodeVisitor2 visitor) {
		visitor.onRangeStarted(getStart(), getEnd());
	}

	public void visit(Object o) {
		apply((NodeVisitor2) o);
	}
}
