/*
 * Builds a member-reference node: it requires a '.' and a token of kind 266, wraps the starting
 * token in a DeclaratorSpec, and creates an ActionNode that spans from that token to the member's
 * end.
 */
package unnamed;

class ReferenceExpressionFactory
    implements SymbolResolver
{

    private ReferenceExpressionFactory()
    {
    }

    public ExpressionNode resolve(ScriptParser javascriptparser, TextRange token)
        throws EvalException
    {
        TextRange token1 = javascriptparser.expect('.');
        Declaration symboltoken = javascriptparser.expect(266);
        DeclaratorSpec symbolicname = new DeclaratorSpec(token.getStart(), token, null, 0, token.getEnd());
        return new ActionNode(token.getStart(), symbolicname, token1, symboltoken, symboltoken.getEnd());
    }

    ReferenceExpressionFactory(ReservedSlot reservedslot)
    {
        this();
    }
}
