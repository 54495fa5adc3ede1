package unnamed;

class NodeFactory extends ParseRule {
    NodeFactory(int precedence, boolean rightAssociative) {
        super(precedence, rightAssociative);
    }

    public ExpressionNode create(ScriptParser parser, ExpressionNode left, TextRange token) {
        return new BinaryExpressionNode(left.getStart(), left, token, token.getEnd());
    }
}
