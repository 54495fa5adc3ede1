/*
 * A parse rule that wraps the left operand and the current token in a WrappedNode2 spanning from
 * the operand's start to the token's end.
 */
package unnamed;

class NodeFactory extends ParseRule {
    NodeFactory(int precedence, boolean rightAssociative) {
        super(precedence, rightAssociative);
    }

    public ExpressionNode parse(ScriptParser parser, ExpressionNode left, TextRange token) {
        return new WrappedNode2(left.getStart(), left, token, token.getEnd());
    }
}
