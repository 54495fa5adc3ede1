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
    public void accept(NodeVisitor2 visitor) {
        body.accept(visitor);
    }

    public Declaration getExpression() {
        return expression;
    }

    public ExpressionNode getBody() {
        return body;
    }

    @Override
    public void accept(Object visitor) {
        accept((NodeVisitor2) visitor);
    }
}
