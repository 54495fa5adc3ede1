/*
 * A range node holding one child expression; visiting its body visits the child first and then
 * reports this node's own start and length.
 */
package unnamed;

public class WrappedNode extends AbstractRange {
    private ExpressionNode child;

    public WrappedNode(int start, ExpressionNode child, int length) {
        super(start, length);
        this.child = child;
    }

    public void visitBody(NodeVisitor2 visitor) {
        this.child.visit(visitor);
        visitor.visitRange(getCurrentStart(), getLength());
    }

    public ExpressionNode getChild() {
        return this.child;
    }
}
