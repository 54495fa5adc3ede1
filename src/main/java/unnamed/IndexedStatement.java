/*
 * A range node carrying an index and a target Declaration.
 */
package unnamed;

public class IndexedStatement extends AbstractRange {
    private int index;
    private Declaration target;

    public IndexedStatement(int start, int index, Declaration target, int end) {
        super(start, end);
        this.index = index;
        this.target = target;
    }

    @Override
    public void visitBody(NodeVisitor2 visitor) {
        // Passes the current start, the index and the length to the visitor. The target is not
        // passed.
        visitor.visitIndexedStatement(getCurrentStart(), index, getLength());
    }

    public int getIndex() {
        return index;
    }

    public Declaration getTarget() {
        return target;
    }
}
