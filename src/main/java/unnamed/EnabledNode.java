/*
 * A syntax node holding an enabled flag, a type reference, a source entry and a body expression;
 * visiting reaches only the body.
 */
package unnamed;

public class EnabledNode extends AbstractRowStrip {
    private boolean enabled;
    private DeclaratorSpec typeReference;
    private HandlerEntry2 source;
    private ExpressionNode body;

    public EnabledNode(int start, boolean enabled, DeclaratorSpec typeReference, HandlerEntry2 source, ExpressionNode body, int end) {
        super(start, end);
        this.enabled = enabled;
        this.typeReference = typeReference;
        this.source = source;
        this.body = body;
    }

    /**
     * The type reference and source are never handed to the visitor. The body must be non-null, or
     * visiting throws NullPointerException.
     */
    @Override
    public void visit(NodeVisitor2 visitor) {
        this.body.visit(visitor);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public DeclaratorSpec getTypeReference() {
        return typeReference;
    }

    public HandlerEntry2 getSource() {
        return source;
    }

    public ExpressionNode getBody() {
        return body;
    }

    /**
     * Untyped entry point that casts to NodeVisitor2, so an argument of any other type throws
     * ClassCastException.
     */
    public void visit(Object handler) {
        this.visit((NodeVisitor2) handler);
    }
}
