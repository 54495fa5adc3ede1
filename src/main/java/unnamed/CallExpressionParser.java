package unnamed;

import java.util.List;

// resolves a call, member access or method reference following a token
class CallExpressionParser implements SymbolResolver
{
	private static String message = fromKeyChars(toKeyChars(""));

	CallExpressionParser()
	{
	}
    
	/* (non-Javadoc)
	 * @see unnamed.SymbolResolver#resolve(unnamed.ScriptParser, unnamed.TextRange)
	 */
	public ExpressionNode resolve(ScriptParser parser, TextRange token)
	throws EvalException
	{
		NameNode2 sentinel;
		List      args;
        ExpressionNode expr;
        TextRange     next;
        TextRange     dot;
        TextRange     ident;
		
		sentinel = new NameNode2(
            token.getStart(), token, true, token.getEnd());
		
		if (parser.peek(0).offset == 40) // '('
		{
			// parse the argument specifier of a call expression
			next = parser.peek(0);
			args = parser.parseArguments();
			expr = new ConditionalNode(token.getStart(),
				null, null, null, null, null, next,
				args, parser.currentToken.getEnd());
		}
		else if (parser.peek(0).offset == 46) // '.'
		{
			// parse the member field access part of the call expression
			dot = parser.next();
			parser.skipTypeArgs();
			ident = parser.expect(308);
			
			// do special case for member method call
			if (parser.peek(0).offset == 40) // '('
			{
				// parse method arguments
				next = parser.peek(0);
				args = parser.parseArguments();
				expr = new ConditionalNode(token.getStart(),
						null, sentinel, dot, null, ident, next,
						args, parser.currentToken.getEnd());
			}
			else // just a field access
			{
				expr = new MemberRefNode(
                    token.getStart(), sentinel, dot, ident,
                    parser.currentToken.getEnd());
			}
		}
		else if (parser.peek(0).offset == 338)
		{
			// parse method reference
			dot = parser.next();
			expr = parser.parseMethodReference(
                sentinel.getStart(), sentinel, null, dot);
		}
		else
		{
			// none of the expected tokens follows
			parser.lexer.reportRangeError(message,
					parser.peek(0).getStart(), parser.peek(0).getEnd());
			throw new EvalException(parser.lexer.getMessage());
		}
		return expr;
	}
    
    private static char[] toKeyChars(final String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x6c;
        }
        return ca;
    }
    
    private static String fromKeyChars(final char[] ca) {
        char[] ca2 = ca;
        for (int n = ca.length, i = 0; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 108;
                    break;
            }
        	ca2[i] ^= (char) key;
        }
        return new String(ca2).intern();
    }
}
