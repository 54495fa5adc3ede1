/*
 * Range node that visits its inner range first and then reports its own positions to the visitor,
 * together with the inner range's start and length, its index and the value's span.
 */
package unnamed;

public class MemberAccessNode extends AbstractRange {
    private AbstractRange inner;
    private int index;
    private ExpressionNode value;

    public MemberAccessNode(int start, AbstractRange inner, int index, ExpressionNode value, int end) {
        super(start, end);
        this.inner = inner;
        this.index = index;
        this.value = value;
    }

    public void visitBody(NodeVisitor2 node) {
        this.inner.visit(node);
        // inner and value must be non-null here. The arguments come in this order: this node's
        // positions, then the inner range's, then index, the value's span and this node's length.
        node.onEightChanged(this.getCurrentStart(), this.getInitialStart(), this.inner.getCurrentStart(), this.inner.getLength(), this.index, this.value.getStart(), this.value.getEnd(), this.getLength());
    }

    public ExpressionNode getValue() {
        return this.value;
    }

    public AbstractRange getInner() {
        return this.inner;
    }
}
