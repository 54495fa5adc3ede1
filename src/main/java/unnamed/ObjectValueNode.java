/*
 * Evaluator node that wraps an operand and a flag, both fixed at construction, and returns them
 * unchanged.
 */
package unnamed;

class ObjectValueNode extends Evaluator {
	private Operand reference;
	private boolean flag;
	final ExpressionEvaluator evaluator;

	protected ObjectValueNode(ExpressionEvaluator evaluator, Operand reference,
			Node3 node, boolean flag) {
		super(evaluator, node);
		this.evaluator = evaluator;
		this.reference = reference;
		this.flag = flag;
		// The node's type is taken from the operand, so a null operand throws here.
		setType(this.reference.getType());
	}

	@Override
	public Operand getReference() throws EvalException2 {
		return reference;
	}

	@Override
	public boolean getFlag() {
		return flag;
	}
}
