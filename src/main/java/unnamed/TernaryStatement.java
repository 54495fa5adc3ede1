/*
 * Expression node with three sub-expressions whose span runs from the first one's start to the
 * third one's end; visiting walks them in the order first, second, third.
 */
package unnamed;

public class TernaryStatement extends ExpressionNode {
    private ExpressionNode first;
    private ExpressionNode second;
    private ExpressionNode third;

    public TernaryStatement(ExpressionNode first, ExpressionNode second, ExpressionNode third) {
        // first and third must be non-null, since their positions are read here; second is not
        // checked.
        super(first.getStart(), third.getEnd());
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public void visit(NodeVisitor2 node) {
        this.first.visit(node);
        this.second.visit(node);
        this.third.visit(node);
    }

    public ExpressionNode getFirst() {
        return this.first;
    }

    public ExpressionNode getSecond() {
        return this.second;
    }

    public ExpressionNode getThird() {
        return this.third;
    }

    /**
     * The argument must be a NodeVisitor2.
     */
    public void visit(Object visitor) {
        this.visit((NodeVisitor2)visitor);
    }
}
