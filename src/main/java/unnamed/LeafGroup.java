package unnamed;

/**
 * Expression node without nested nodes to visit
 */

public class LeafGroup extends Expression {

	public LeafGroup(int start, int endExclusive) {
		super(start, endExclusive);
	}

	@Override
	public void accept(NodeVisitor2 visitor) {
	}

	@Override
	public void visit(Object visitor) {
		accept((NodeVisitor2) visitor);
	}

}
