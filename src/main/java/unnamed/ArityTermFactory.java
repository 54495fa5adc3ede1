/*
 * Parses a binary term: it reads the right operand and joins it with the left operand and the
 * operator token.
 */
package unnamed;

class ArityTermFactory extends ParseRule {

	ArityTermFactory(int arity, boolean lenient) {
		super(arity, lenient);
	}

	@Override
	public ExpressionNode parse(ScriptParser parser,
			ExpressionNode operand, TextRange token) throws EvalException {
		// Right-associative rules pass a bound one below their own precedence, and other rules
		// pass their precedence unchanged.
		ExpressionNode second = parser.parseExpression(getPrecedence() - (isRightAssociative() ? 1 : 0));
		return new CompoundTerm(operand, token, second);
	}
}
