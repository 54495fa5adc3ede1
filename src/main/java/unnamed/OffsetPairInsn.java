package unnamed;

public class OffsetPairInsn extends AbstractIntPair implements Visitable, GenericEmittable {
	public OffsetPairInsn(int firstOffset, int secondOffset) {
		super(firstOffset, secondOffset);
	}

	public void emit(NodeVisitor2 visitor) {
		visitor.visitOffsetPair(getFirst(), getSecond());
	}

	public void emit(Object visitor) {
		emit((NodeVisitor2)visitor);
	}
}
