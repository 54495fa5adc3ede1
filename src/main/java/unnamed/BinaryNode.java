/*
 * Syntax node with a left expression and a right range. visitBody visits both operands before
 * calling visitBinary with this node's start positions, the left operand's bounds, the right start
 * and its length, so the visitor always sees the operands first.
 */
package unnamed;

public class BinaryNode extends AbstractRange {

    private ExpressionNode left;
    private AbstractRange right;

    public BinaryNode(int i, ExpressionNode left, AbstractRange right,
            int j) {
        super(i, j);
        this.left = left;
        this.right = right;
    }

    @Override
    public void visitBody(NodeVisitor2 visitor) {
        left.visit(visitor);
        right.visit(visitor);
        visitor.visitBinary(getCurrentStart(),
                getInitialStart(), left.getStart(), left.getEnd(), 
                right.getCurrentStart(),
                getLength());
    }

    public ExpressionNode getLeft() {
        return left;
    }

    public AbstractRange getRight() {
        return right;
    }
}
