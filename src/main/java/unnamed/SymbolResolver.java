package unnamed;

/**
 * Turns a symbol's text range into an ExpressionNode with the given parser, or throws
 * EvalException.
 */
interface SymbolResolver
{
	public ExpressionNode resolve( ScriptParser parser, TextRange sym ) throws EvalException;

}
