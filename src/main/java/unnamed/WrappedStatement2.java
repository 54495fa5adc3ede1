/*
 * A node pairing a Declaration with a body node. Visiting forwards only to the body, and the
 * untyped overload casts its argument to NodeVisitor2.
 */
package unnamed;

public class WrappedStatement2 extends ExpressionNode {
    private Declaration expression;
    private ExpressionNode body;

    public WrappedStatement2(int start, Declaration expr, ExpressionNode body, int end) {
        super(start, end);
        this.expression = expr;
        this.body = body;
    }

    @Override
    public void visit(NodeVisitor2 visitor) {
        // The expression is never visited here, only the body.
        body.visit(visitor);
    }

    public Declaration getExpression() {
        return expression;
    }

    public ExpressionNode getBody() {
        return body;
    }

    @Override
    public void visit(Object visitor) {
        visit((NodeVisitor2) visitor);
    }
}
