package unnamed;

/**
 * An expression that starts with a name: a (qualified) name, a call, an array access or a
 * class literal.
 */
class IdentifierParselet implements SymbolResolver {

	private IdentifierParselet() {
	}

	IdentifierParselet(ReservedSlot slot) {
		this();
	}

	public ExpressionNode resolve(ScriptParser parser, TextRange token) throws EvalException {
		// Every name-led form is parsed by ScriptParser from the first token.
		return ScriptParser.parseName(parser, token);
	}
}
