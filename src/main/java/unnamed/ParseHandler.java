package unnamed;

import java.util.List;

class ParseHandler implements SymbolResolver {
    private ParseHandler() {
    }

    public ExpressionNode resolve(ScriptParser parser, TextRange symbol) throws EvalException {
        parser.skipBrackets(false, true);
        if (parser.peek(0).offset == 300) {
            parser.next();
            TextRange nameToken = parser.peek(0);
            List args = parser.parseArguments();
            return new ConditionalNode(symbol.getStart(), (ISymbolResolver) null, (String) null, (XAnimatedTween) null, (IQtyType) null, (ColumnRange) null, nameToken, args, parser.currentToken.getTokens());
        } else {
            return parser.parseSuffix(symbol.getStart(), (ISymbolResolver) null, (String) null);
        }
    }

    // $FF: synthetic method
    ParseHandler(ReservedSlot outer) {
        this();
    }
}
