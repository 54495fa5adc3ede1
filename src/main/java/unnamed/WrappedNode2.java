/*
 * Expression node holding another node and a declaration; visit forwards to the wrapped node
 * alone, so the declaration is reached only through getDeclaration.
 */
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
    public void visit(NodeVisitor2 visitor) {
        wrapped.visit(visitor);
    }

    public ExpressionNode getWrapped() {
        return wrapped;
    }

    public Declaration getDeclaration() {
        return declaration;
    }
}
