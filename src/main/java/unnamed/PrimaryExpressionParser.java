/*
 * Parses what follows an already parsed left expression, choosing by the offset field of the next
 * token. Offset 60 hands off to suffix parsing, 288 to qualified creation and 297 to field access.
 * Offset 300 builds a FieldNode, and 308 builds either a ConditionalNode with an argument list or
 * a MemberRefNode. Any other token is reported as a range error and rethrown as an EvalException
 * with the lexer's message.
 */
package unnamed;

import java.util.List;

class PrimaryExpressionParser extends ParseRule {
    PrimaryExpressionParser(int precedence, boolean rightAssociative) {
        super(precedence, rightAssociative);
    }

    public ExpressionNode parse(ScriptParser parser, ExpressionNode left, TextRange range) throws EvalException {
        // peek does not consume the token, so every case except 60 consumes it with next.
        switch (parser.peek(0).offset) {
            case 60:
                return ScriptParser.parseSuffix(parser, left.getStart(), left, range);
            case 288:
                {
                    TextRange opToken = parser.next();
                    // A token with offset 60 right after the creation operator is skipped through
                    // skipAngleBrackets before the creation is parsed.
                    if (parser.peek(0).offset == 60) {
                        parser.skipAngleBrackets();
                    }
                    return ScriptParser.parseQualifiedCreation(parser, range, opToken, left);
                }
            case 297:
                {
                    TextRange opToken = parser.next();
                    return ScriptParser.parseFieldAccess(parser, left.getStart(), left, range, opToken);
                }
            case 300:
                {
                    TextRange opToken = parser.next();
                    // The end position comes from parser.currentToken after the operator has been
                    // consumed.
                    return new FieldNode(left.getStart(), left, range, opToken, false, parser.currentToken.getEnd());
                }
            case 308:
                {
                    TextRange opToken = parser.next();
                    TextRange token = parser.peek(0);
                    // Offset 40 after the operator selects the argument form, and the arguments
                    // are parsed before the end position is read, so that position covers them.
                    if (token.offset == 40) {
                        List list = parser.parseArguments();
                        int position = parser.currentToken.getEnd();
                        return new ConditionalNode(left.getStart(), null, left, range, null, opToken, token, list, position);
                    }
                    // Without offset 40, nothing more is consumed.
                    return new MemberRefNode(left.getStart(), left, range, opToken, parser.currentToken.getEnd());
                }
            default:
                // The error spans the unexpected token from its start to its end.
                parser.lexer.reportRangeError(errorFormat, parser.peek(0).getStart(), parser.peek(0).getEnd());
                throw new EvalException(parser.lexer.getMessage());
        }
    }

    /**
     * Only a one-character string is changed here, by XOR with 98.
     */
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 98;
        }
        return chars;
    }

    /**
     * XORs each character in place with a mask picked by index mod 5 and interns the result.
     */
    private static String xorToString(char[] buffer) {
        int length = buffer.length;
        for (int i = 0; length > i; i++) {
            char ch = buffer[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 75;
                    break;
                default:
                    mask = 98;
                    break;
            }
            buffer[i] = (char) (ch ^ mask);
        }
        return new String(buffer).intern();
    }

    /**
     * Built at class load and passed as the format to reportRangeError.
     */
    private static String errorFormat = xorToString(xorToChars(""));
}
