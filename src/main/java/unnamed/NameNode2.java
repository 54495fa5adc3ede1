package unnamed;

/**
 * The keyword {@code super} (or {@code this}) used as the target of a member access or call.
 */
public class NameNode2 extends ExpressionNode {
	private Declaration keyword;
	private boolean isSuper;

	public NameNode2(int start, Declaration keyword, boolean isSuper, int end) {
		super(start, end);
		this.keyword = keyword;
		this.isSuper = isSuper;
	}

	/**
	 * A keyword has no parts to visit and reports nothing.
	 */
	public void visit(NodeVisitor2 visitor) {
	}

	public Declaration getKeyword() {
		return keyword;
	}

	/**
	 * False when the keyword is this.
	 */
	public boolean isSuper() {
		return isSuper;
	}
}
