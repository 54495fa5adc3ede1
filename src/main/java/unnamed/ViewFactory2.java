package unnamed;

class ViewFactory2 implements SymbolResolver {

private ViewFactory2(){
	
}	
	
	public Expression resolve(ScriptParser p, Token t) {
		return new TokenExpression(t);
	}
}
