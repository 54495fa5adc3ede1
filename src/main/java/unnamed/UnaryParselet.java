package unnamed;

/**
 * A prefix operator (++, --, +, -, ~, !): the operand is parsed at the operator's precedence.
 */
class UnaryParselet implements SymbolResolver {
	private int precedence;

	UnaryParselet(int precedence) {
		this.precedence = precedence;
	}

	public ExpressionNode resolve(ScriptParser parser, TextRange operator) throws EvalException {
		// the operand binds tighter than the binary operators, as the operand of a cast
		ExpressionNode operand = parser.parseExpression(precedence - 2);
		// The node spans from the operator's start to the operand's end and keeps the operator's
		// range.
		return new WrappedStatement(operator.getStart(), operand, operator, operand.getEnd());
	}
}
