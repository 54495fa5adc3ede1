package unnamed;

/**
 * A method reference: a target expression or type, then {@code ::} and a name or {@code new}.
 */
public class MethodRefNode extends ExpressionNode {
	private ExpressionNode target;

	public MethodRefNode(int start, ExpressionNode target, Declaration qualifier, Declaration colons, Declaration name, Declaration newToken, int end) {
		super(start, end);
		this.target = target;
	}

	/**
	 * The node reports nothing itself; only its target, when there is one, is visited.
	 */
	public void visit(NodeVisitor2 visitor) {
		if (target != null) {
			target.visit(visitor);
		}
	}
}
