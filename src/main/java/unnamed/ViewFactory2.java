package unnamed;

class ViewFactory2 implements SymbolResolver {

private ViewFactory2(){
	
}	
	
	public Expression resolve(ScriptParser p, TextRange t) {
		return new TokenExpression(t);
	}
}
