package unnamed;

import java.util.Collections;
import java.util.List;

/** 
 * Initializer expression with an optional list of nested initializers
 */

public class Initializer extends AbstractIntPair {

	/** List of nested initializers, or <code>null</code> if none */ 
	private List children;

	/** Initializer without nested initializers
	 * @param first Start position of the expression
	 * @param lastExclusive Position just after the expression
	 */ 
	public Initializer(int first, int lastExclusive) {
		super(first, lastExclusive);
	}

	/** Initializer with nested initializers
	 * @param first Start position of the expression
	 * @param children List of nested {@link Initializer}s
	 * @param lastExclusive Position just after the expression
	 */ 
	public Initializer(int first, List children, int lastExclusive) {
		super(first, lastExclusive);
		this.children = children;
	}

	/**
	 * Passes the visitor on to each nested initializer
	 */ 
	public void visit(NodeVisitor2 visitor) {
		if (children == null)
			return;
		for (Initializer child: (List<Initializer>) children)
			child.visit(visitor);
	}

	/**
	 * Returns an unmodifiable list of subexpressions or <code>null</code> if none
	 */
	public List getChildren() {
		return children == null ? null : Collections.unmodifiableList(children);
	}

	/**
	 * Same as {@link #accept(NodeVisitor2)} with an untyped parameter
	 * @see #accept(NodeVisitor2)
	 */
	public void visit(Object visitor) {
		visit((NodeVisitor2) visitor);
	}

}
