/*
 * A node that wraps a body. Visiting walks the body first, then reports this node's start and end
 * positions to the visitor.
 */
package unnamed;

public class WrappedBlock extends AbstractIntPair implements NodeVisitor<NodeVisitor2> {

    public WrappedBlock(int startPos, BodyNode body, int endPos) {
        super(startPos, endPos);
        this.body = body;
    }

    public void visit(NodeVisitor2 codeGenerator) {
        body.visit(codeGenerator);
        codeGenerator.visitWrappedBlock(getStart(), getEnd());
    }

    private BodyNode body;
}
