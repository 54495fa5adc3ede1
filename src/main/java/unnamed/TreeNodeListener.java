package unnamed;

/** Receives notifications about changes in a tree of {@link Node2} nodes */
public interface TreeNodeListener {

	void nodeInserted(Node2 parent, int index, Node2 node);

	void nodeRemoved(Node2 parent, int index, Node2 oldNode);

	void nodeModified(Node2 parent, int index, Node2 node);

	void nodeUpdated(Node2 node);

}
