/*
 * An expression node with an inner expression and two declarations; visiting passes only to the
 * inner expression.
 */
package unnamed;

public class MemberRefNode extends ExpressionNode {
    private ExpressionNode inner;
    private Declaration left;
    private Declaration right;

    public MemberRefNode(int start, ExpressionNode inner, Declaration left, Declaration right, int end) {
        super(start, end);
        this.inner = inner;
        this.left = left;
        this.right = right;
    }

    /**
     * The left and right declarations are not visited; they can be reached only through their
     * getters.
     */
    @Override
    public void visit(NodeVisitor2 visitor) {
        this.inner.visit(visitor);
    }

    public ExpressionNode getInner() {
        return inner;
    }

    public Declaration getLeft() {
        return left;
    }

    public Declaration getRight() {
        return right;
    }

    /**
     * Casts to NodeVisitor2, so any other argument type throws ClassCastException.
     */
    @Override
    public void visit(Object visitor) {
        this.visit((NodeVisitor2) visitor);
    }
}
