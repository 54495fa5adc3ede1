package unnamed;

/**
 * A member of a class body (field, method, initializer, nested type) in the syntax tree that
 * ScriptParser builds; the type argument names the visitor it reports to.
 */
public interface NodeVisitor<T> extends Markable {
	/**
	 * Each member visits its own parts before reporting itself.
	 */
	void visit(NodeVisitor2 visitor);
}
