/*
 * Parse rule that turns the expression parsed so far into a method reference starting at that
 * expression's own start position.
 */
package unnamed;

class MethodInvoker extends ParseRule {
	MethodInvoker(int i, boolean flag) {
		super(i, flag);
	}

	public ExpressionNode parse(ScriptParser parser,
			ExpressionNode expression, TextRange textrange) throws EvalException {
		return parser.parseMethodReference(expression.getStart(), expression, null, textrange);
	}
}
