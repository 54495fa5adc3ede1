package unnamed;

class ArityTermFactory extends ParseRule {

	ArityTermFactory(int arity, boolean lenient) {
		super(arity, lenient);
	}

	@Override
	public ExpressionNode createNode(ScriptParser parser,
			ExpressionNode operand, TextRange token) throws EvalException {
		ExpressionNode second = parser.parseExpression(getArity() - (isLenient() ? 1 : 0));
		return new CompoundTerm(operand, token, second);
	}
}
