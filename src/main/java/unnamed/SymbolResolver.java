package unnamed;

interface SymbolResolver
{
	public ExpressionNode resolve( ScriptParser parser, Token sym ) throws EvalException;

}
