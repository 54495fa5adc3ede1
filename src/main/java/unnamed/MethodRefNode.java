package unnamed;

/**
 * A method reference: a target expression or type, then {@code ::} and a name or {@code new}.
 */
public class MethodRefNode extends ExpressionNode {
	private ExpressionNode target;
	private Declaration qualifier;
	private Declaration colons;
	private Declaration name;
	private Declaration newToken;

	public MethodRefNode(int start, ExpressionNode target, Declaration qualifier, Declaration colons, Declaration name, Declaration newToken, int end) {
		super(start, end);
		this.target = target;
		this.qualifier = qualifier;
		this.colons = colons;
		this.name = name;
		this.newToken = newToken;
	}

	public void visit(NodeVisitor2 visitor) {
		if (target != null) {
			target.visit(visitor);
		}
	}

	public ExpressionNode getTarget() {
		return target;
	}

	public Declaration getQualifier() {
		return qualifier;
	}

	public Declaration getColons() {
		return colons;
	}

	public Declaration getName() {
		return name;
	}

	public Declaration getNewToken() {
		return newToken;
	}
}
