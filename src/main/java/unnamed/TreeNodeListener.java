package unnamed;

/** Receives notifications about changes in a tree of {@link Node2} nodes */
public interface TreeNodeListener {

	void childAdded(Node2 parent, int index, Node2 node);

	void childRemoved(Node2 parent, int index, Node2 oldNode);

	void childMoved(Node2 parent, int index, Node2 node);

	void nodeRefreshed(Node2 node);

}
