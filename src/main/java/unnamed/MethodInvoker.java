package unnamed;

class MethodInvoker extends ParseRule {
	MethodInvoker(int i, boolean flag) {
		super(i, flag);
	}

	public ExpressionNode invoke(ScriptParser parser,
			ExpressionNode expression, TextRange textrange) throws EvalException {
		return parser.createCall(expression.getPosition(), expression, null, textrange);
	}
}
