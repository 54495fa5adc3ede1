/*
 * Walks an expression child and then a body child inside a source range, and afterwards reports
 * the range to the visitor.
 */
package unnamed;

public class BinaryNode2 extends AbstractRange {

    private ExpressionNode firstNode;
    private BodyNode secondNode;

    public BinaryNode2(int offset, ExpressionNode firstNode, 
                      BodyNode secondNode, int limit) {
        super(offset, limit);
        this.firstNode = firstNode;
        this.secondNode = secondNode;
    }

    public void visitBody(NodeVisitor2 visitor) {
        firstNode.visit(visitor);
        secondNode.visit(visitor);
        // This is called only after both children are visited. It passes this node's start, the
        // body's start and end, and this node's length.
        visitor.onQuadChanged(getCurrentStart(), secondNode.getStart(), 
                                secondNode.getEnd(), getLength());
    }
}
