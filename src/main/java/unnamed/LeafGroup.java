package unnamed;

/**
 * Expression node without nested nodes to visit
 */

public class LeafGroup extends ExpressionNode {

	public LeafGroup(int start, int endExclusive) {
		super(start, endExclusive);
	}

	@Override
	public void visit(NodeVisitor2 visitor) {
	}

	@Override
	public void visit(Object visitor) {
		visit((NodeVisitor2) visitor);
	}

}
