package unnamed;

/** Receives notifications about changes in a tree of {@link EvalContext2} nodes */
public interface TreeNodeListener {

	void childAdded(EvalContext2 parent, int index, EvalContext2 node);

	void childRemoved(EvalContext2 parent, int index, EvalContext2 oldNode);

	void childMoved(EvalContext2 parent, int index, EvalContext2 node);

	void nodeRefreshed(EvalContext2 node);

}
