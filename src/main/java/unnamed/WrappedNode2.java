package unnamed;

public class WrappedNode2 extends ExpressionNode {
    private ExpressionNode wrapped;
    private Declaration declaration;

    public WrappedNode2(int first, ExpressionNode wrapped, Declaration declaration, int second) {
        super(first, second);
        this.declaration = declaration;
        this.wrapped = wrapped;
    }

    @Override
    public void accept(NodeVisitor2 visitor) {
        wrapped.accept(visitor);
    }

    public ExpressionNode getWrapped() {
        return wrapped;
    }

    public Declaration getDeclaration() {
        return declaration;
    }
}
