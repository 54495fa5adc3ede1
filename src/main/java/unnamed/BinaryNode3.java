/*
 * Range node with a required then branch and an optional else branch. visitBody visits the then
 * branch first, then the else branch when it is present. Last, it reports this node's own span to
 * the visitor through onSpanEnded, using the current start and the length.
 */
package unnamed;

public class BinaryNode3 extends AbstractRange {
    private ExpressionNode thenBranch;
    private ExpressionNode elseBranch;

    public BinaryNode3(int start, ExpressionNode thenBranch, ExpressionNode elseBranch, int end) {
        super(start, end);
        this.thenBranch = thenBranch;
        this.elseBranch = elseBranch;
    }

    @Override
    public void visitBody(NodeVisitor2 visitor) {
        this.thenBranch.visit(visitor);
        // A missing else branch is skipped, and the span is still reported after it.
        if (this.elseBranch != null) {
            this.elseBranch.visit(visitor);
        }

        visitor.onSpanEnded(this.getCurrentStart(), this.getLength());
    }

    public ExpressionNode getThenBranch() {
        return this.thenBranch;
    }

    public ExpressionNode getElseBranch() {
        return this.elseBranch;
    }
}
