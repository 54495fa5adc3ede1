/*
 * Parses the bracketed part of an indexing expression: after the opening token it reads a whole
 * expression, requires a closing ']' and builds a ForkNode from the left side, both tokens and the
 * index.
 */
package unnamed;

class ArrayAccessParser extends ParseRule
{

    ArrayAccessParser(int i, boolean flag)
    {
        super(i, flag);
    }

    public ExpressionNode parse(ScriptParser javascriptparser, ExpressionNode expressionnode, TextRange token)
        throws EvalException
    {
        ExpressionNode expressionnode1 = javascriptparser.parseExpression(-1);
        TextRange token1 = javascriptparser.expect(']');
        return new ForkNode(expressionnode, token, expressionnode1, token1);
    }
}
