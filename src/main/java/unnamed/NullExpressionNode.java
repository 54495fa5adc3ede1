/*
 * An expression node with no children that copies its source span from a parse context; visiting
 * it does nothing.
 */
package unnamed;

public class NullExpressionNode extends ExpressionNode {

    public NullExpressionNode(ParseContext parseContext) {
        super(parseContext.getStart(), parseContext.getEnd());
    }

    public void visit(NodeVisitor2 visitor) {
        // Nothing to visit.
    }

    public void visit(Object visitor) {
        visit((NodeVisitor2) visitor);
    }
}
