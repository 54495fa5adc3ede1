/*
 * Symbol resolver that first skips optional generics and then looks at the next token. If that
 * token's offset is 300, it consumes it, reads the following name token and argument list, and
 * builds a ConditionalNode from the symbol's start to the current token's end. Otherwise, suffix
 * parsing continues from the symbol's start.
 */
package unnamed;

import java.util.List;

class ParseHandler implements SymbolResolver {
    private ParseHandler() {
    }

    public ExpressionNode resolve(ScriptParser parser, TextRange symbol) throws EvalException {
        ScriptParser.skipOptionalGenerics(parser, false, true);
        if (parser.peek(0).offset == 300) {
            parser.next();
            // After next(), peek(0) is the token that follows the consumed one, and it is taken as
            // the name before the arguments are parsed.
            TextRange nameToken = parser.peek(0);
            List args = parser.parseArguments();
            return new ConditionalNode(symbol.getStart(), null, null, null, null, null, nameToken, args, parser.currentToken.getEnd());
        } else {
            return ScriptParser.parseSuffix(parser, symbol.getStart(), null, null);
        }
    }

    // $FF: synthetic method
    ParseHandler(ReservedSlot outer) {
        this();
    }
}
