package unnamed;

public class EnabledNode extends AbstractRowStrip {
    private boolean enabled;
    private TypeReference typeReference;
    private HandlerEntry2 source;
    private ExpressionNode body;

    public EnabledNode(int start, boolean enabled, TypeReference typeReference, HandlerEntry2 source, ExpressionNode body, int end) {
        super(start, end);
        this.enabled = enabled;
        this.typeReference = typeReference;
        this.source = source;
        this.body = body;
    }

    @Override
    public void apply(NodeVisitor2 visitor) {
        this.body.apply(visitor);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public TypeReference getTypeReference() {
        return typeReference;
    }

    public HandlerEntry2 getSource() {
        return source;
    }

    public ExpressionNode getBody() {
        return body;
    }

    public void accept(Object handler) {
        this.apply((NodeVisitor2) handler);
    }
}
