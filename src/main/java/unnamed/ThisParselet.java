package unnamed;

import java.util.List;

/**
 * The keyword {@code this}: the object itself, or a call of another constructor of the class.
 */
class ThisParselet implements SymbolResolver {

	private ThisParselet() {
	}

	ThisParselet(ReservedSlot slot) {
		this();
	}

	public ExpressionNode resolve(ScriptParser parser, TextRange token) throws EvalException {
		// A following token of kind 40 starts an argument list, so the keyword is read as a call
		// of another constructor.
		if (parser.peek(0).offset == 40) {
			TextRange argStart = parser.peek(0);
			List args = parser.parseArguments();
			return new ConditionalNode(token.getStart(), null, null, null, null, null, argStart, args, parser.currentToken.getEnd());
		}
		// Otherwise this is a plain reference to the current object, spanning the keyword.
		return new NameNode2(token.getStart(), token, false, token.getEnd());
	}
}
