/*
 * Pairs two int row values through AbstractIntPair and leaves visiting with a NodeVisitor2 to
 * subclasses.
 */
package unnamed;

public abstract class AbstractRowStrip extends AbstractIntPair {
	public AbstractRowStrip(int r1, int r2) {
		super(r1, r2);
	}

	public abstract void visit(NodeVisitor2 visitor);
}
