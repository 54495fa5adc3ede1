/*
 * Wraps another expression node and forwards visiting and leaf checks to it, so visitors see only
 * the wrapped node while this node keeps its own start and length.
 */
package unnamed;

public class DelegatingFilter extends ExpressionNode {

	private ExpressionNode delegate;

	public DelegatingFilter(int startOffset, ExpressionNode delegate, int length) {
		super(startOffset, length);
		this.delegate = delegate;
	}

	@Override
	public void visit(NodeVisitor2 visitor) {
		this.delegate.visit(visitor);
	}

	public ExpressionNode getDelegate() {
		return delegate;
	}

	@Override
	public boolean isLeaf() {
		return this.delegate.isLeaf();
	}
}
