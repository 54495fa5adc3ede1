/*
 * Resolves every symbol to a new NullExpressionNode covering the given range, ignoring the parser.
 */
package unnamed;

class ViewFactory2 implements SymbolResolver {

ViewFactory2(){
	
}	
	
	public ExpressionNode resolve(ScriptParser p, TextRange t) {
		return new NullExpressionNode(t);
	}
}
