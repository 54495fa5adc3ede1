/*
 * Holds two int offsets in AbstractIntPair and hands them, as start and end, to a NodeVisitor2's
 * visitOffsetPair; the Object overload casts its argument to NodeVisitor2 first.
 */
package unnamed;

public class OffsetPairInsn extends AbstractIntPair implements Visitable, GenericEmittable {
	public OffsetPairInsn(int firstOffset, int secondOffset) {
		super(firstOffset, secondOffset);
	}

	public void visit(NodeVisitor2 visitor) {
		visitor.visitOffsetPair(getStart(), getEnd());
	}

	public void visit(Object visitor) {
		visit((NodeVisitor2)visitor);
	}
}
