/*
 * Finishes parsing a conditional expression after its condition (lhs) has been read. It parses the
 * true branch, requires a ':' token, parses the false branch at a reduced precedence, and combines
 * the three parts into a TernaryStatement.
 */
package unnamed;

class ConditionalOperator extends ParseRule {
    private static String name = decodeString(toXorChars(""));
    ConditionalOperator(int pval)
    {
        super(pval, true);
    }
    
    public ExpressionNode parse(ScriptParser parser, ExpressionNode lhs, TextRange range) throws EvalException {
        // A bound of -1 lets the middle branch take any operator, because the ':' token closes it.
        ExpressionNode e1 = parser.parseExpression(-1);
        
        // next() consumes the token. On a mismatch the span of the following token is reported
        // with the decoded name, and an EvalException carries the lexer's message.
        if (parser.next().offset != ':') {
            parser.lexer.reportRangeError(name, parser.peek(0).getStart(),
                      parser.peek(0).getEnd());
            throw new EvalException(parser.lexer.getMessage());
        }
        
        // The bound is one below this rule's own precedence, the usual way to let another
        // conditional nest in the false branch.
        ExpressionNode e2 = parser.parseExpression(getPrecedence() - 1);

        return new TernaryStatement(lhs, e1, e2);
    }
    
    private static char[] toXorChars(String str)
    {
        char [] chars = str.toCharArray();
        // A single-character input gets an extra XOR with 28 before decodeString applies its
        // cycling keys.
        if(chars.length == 1)
            chars[0] ^= 28;
        return chars;
    }
    
    private static String decodeString(char[] chars)
    {
        // Each char is XORed with a key chosen by index mod 5, and the result is interned.
        for(int i = 0, length; i < (length = chars.length); i++)
        {
            int key;
            switch(i%5)
            {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }
}
