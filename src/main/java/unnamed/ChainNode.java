/*
 * A range node that joins a left strip and a right range. Visiting walks both children, then
 * reports this node's span to the visitor, adding finalizer bounds when the left part is a try
 * block.
 */
package unnamed;

public class ChainNode extends AbstractRange {
    private AbstractRowStrip left;
    private AbstractRange right;

    public ChainNode(int start, AbstractRowStrip left, AbstractRange right, int end) {
        super(start, end);
        this.left = left;
        this.right = right;
    }

    /**
     * Children are visited before visitRange, so the visitor sees nested nodes first. A try block
     * without a finalizer passes -1 for both bounds, while a left part that is not a try block
     * passes -2, so the visitor can tell the two cases apart.
     */
    @Override
    public void visitBody(NodeVisitor2 visitor) {
        this.left.visit(visitor);
        this.right.visit(visitor);
        if (this.left instanceof TryBlockNode) {
            ExpressionNode finalizer = ((TryBlockNode) this.left).getFinalizer();
            int start = finalizer != null ? finalizer.getStart() : -1;
            int end = finalizer != null ? finalizer.getEnd() : -1;
            visitor.visitRange(this.getCurrentStart(), this.getInitialStart(), start, end, this.right.getCurrentStart(), this.getLength());
        } else {
            visitor.visitRange(this.getCurrentStart(), this.getInitialStart(), -2, -2, this.right.getCurrentStart(), this.getLength());
        }

    }

    public AbstractRowStrip getLeft() {
        return left;
    }

    public AbstractRange getRight() {
        return right;
    }
}
